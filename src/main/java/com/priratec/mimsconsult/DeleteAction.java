/*
 * Deletes the user's selected entries from the bookmark or history cache when the trash item is
 * run. It reads classType, dataType and dataToDelete from the BookmarkLayoutActivity, which
 * DeleteDataReceiver fills from broadcasts. classType chooses the bookmark or history cache, and
 * the selection is re-read from the matching static map keyed by dataType. dataType then chooses
 * which ContentCache delete method runs for each item. Finally a bookmark or history change notice
 * for that data type is sent.
 */
package com.priratec.mimsconsult;


import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

/**
  * <p>
  * Action to delete bookmark/history
  * </p>
  */
final class DeleteAction extends BaseListItem
{
	private BookmarkLayoutActivity activity;
	
	public DeleteAction(final BookmarkLayoutActivity activity)
	{
		super(R.drawable.icon_trash);
		this.activity = activity;
	}
	
	@Override
	public void execute()
	{
		// Nothing is deleted until a selection broadcast has set all three fields.
		if (activity.classType == null || activity.dataType == null || activity.dataToDelete == null)
		{
			return;
		}
		
		else if (activity.classType.equals(BookmarkListView.class.getSimpleName()) || activity.classType.equals(BookmarkActivity.class.getSimpleName()))
		{
			// A new ContentCache over bookmarkKey is opened on each run.
			ContentCache bookmarkCache = new ContentCache(activity.getApplicationContext(), CacheKey.bookmarkKey);
			// Uses the list stored for this data type in bookmarkData in place of the field's
			// current value.
			activity.dataToDelete = BookmarkLayoutActivity.bookmarkData.get(activity.dataType);
			if (activity.dataType.equals("KEY_DRUGS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteDrug(item);
				}
			}
			else if (activity.dataType.equals("KEY_CALCS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteCalc(item);
				}
			}
			else if (activity.dataType.equals("KEY_NEWS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					// News, industry highlights and general news all use deleteNews and differ
					// only by NewsSectionType.
					bookmarkCache.deleteNews(item, NewsSectionType.NEWS_CME);
				}
			}
			else if (activity.dataType.equals("KEY_VIDEOS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteMultimedia(item);
				}
			}
			else if (activity.dataType.equals("KEY_GUIDELINES"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteGuideline(item);
				}
			}
			else if (activity.dataType.equals("KEY_DISEASE_PORTAL"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteDiseasePortal(item);
				}
			}
			else if (activity.dataType.equals("KEY_INDUSTRY_HIGHLIGHT"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteNews(item, NewsSectionType.INDUSTRY_HIGHLIGHT);
				}
			}
			else if (activity.dataType.equals("KEY_CONFERENCE_REPORT"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteConference(item);
				}
			}
			else if (activity.dataType.equals("KEY_DISEASE_FOCUS_REMAKE"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					// KEY_DISEASE_FOCUS_REMAKE uses deleteDiseaseFocus, while plain
					// KEY_DISEASE_FOCUS below goes through deleteMultimedia.
					bookmarkCache.deleteDiseaseFocus(item);
				}
			}
			else if (activity.dataType.equals("KEY_DISEASE_FOCUS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteMultimedia(item);
				}
			}
			else if (activity.dataType.equals("KEY_MEDICAL_EVENT"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					// Medical events are deleted by key: each map is rebuilt into an Event, and
					// AppUtils.eventKey gives the cache key.
					bookmarkCache.deleteMedicalEvent(AppUtils.eventKey(new Event().fromMap(item)));
				}
			}
			else if (activity.dataType.equals("KEY_GENERAL_NEWS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					bookmarkCache.deleteNews(item, NewsSectionType.GENERAL_NEWS);
				}
			}
			
			// Sent for any data type, even one that matched no branch and deleted nothing.
			DataUtils.notifyBookmarksChanged(activity, activity.dataType);
		}
		
		else if (activity.classType.equals(HistoryListView.class.getSimpleName()) || activity.classType.equals(HistoryActivity.class.getSimpleName()))
		{
			// The history branch mirrors the bookmark branch step for step, using historyKey,
			// historyData and notifyHistoryChanged.
			ContentCache historyCache = new ContentCache(activity.getApplicationContext(), CacheKey.historyKey);
			activity.dataToDelete = BookmarkLayoutActivity.historyData.get(activity.dataType);
			if (activity.dataType.equals("KEY_DRUGS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteDrug(item);
				}
			}
			else if (activity.dataType.equals("KEY_CALCS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteCalc(item);
				}
			}
			else if (activity.dataType.equals("KEY_NEWS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteNews(item, NewsSectionType.NEWS_CME);
				}
			}
			else if (activity.dataType.equals("KEY_VIDEOS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteMultimedia(item);
				}
			}
			else if (activity.dataType.equals("KEY_GUIDELINES"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteGuideline(item);
				}
			}
			else if (activity.dataType.equals("KEY_DISEASE_PORTAL"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteDiseasePortal(item);
				}
			}
			else if (activity.dataType.equals("KEY_INDUSTRY_HIGHLIGHT"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteNews(item, NewsSectionType.INDUSTRY_HIGHLIGHT);
				}
			}
			else if (activity.dataType.equals("KEY_CONFERENCE_REPORT"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteConference(item);
				}
			}
			else if (activity.dataType.equals("KEY_DISEASE_FOCUS_REMAKE"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteDiseaseFocus(item);
				}
			}
			else if (activity.dataType.equals("KEY_DISEASE_FOCUS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteMultimedia(item);
				}
			}
			else if (activity.dataType.equals("KEY_MEDICAL_EVENT"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					// As in the bookmark branch, events are matched by the key derived from the
					// rebuilt Event.
					historyCache.deleteMedicalEvent(AppUtils.eventKey(new Event().fromMap(item)));
				}
			}
			else if (activity.dataType.equals("KEY_GENERAL_NEWS"))
			{
				for (HashMap<String, Object> item : activity.dataToDelete)
				{
					historyCache.deleteNews(item, NewsSectionType.GENERAL_NEWS);
				}
			}
			
			DataUtils.notifyHistoryChanged(activity, activity.dataType);
		}
	}
}
