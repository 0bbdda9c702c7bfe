/*
 * Toggle action that bookmarks the event shown in EventPageActivity. It keeps its icon and its
 * bookmarked flag in step with the bookmark ContentCache, so the icon always shows whether the
 * event is saved.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import in.mimsconsult.mims.com.R;

final class EventBookmarkAction extends BaseListItem
{
  private EventPageActivity activity;
  private ContentCache bookmarks;
  private boolean bookmarked;

  public EventBookmarkAction(EventPageActivity activity)
  {
    super(R.drawable.icon_bookmark_disable_white);
    this.activity = activity;
    this.bookmarks = new ContentCache(activity.getApplicationContext(), CacheKey.BOOKMARK);
    this.bookmarked = false;
    // The action starts in the enabled state only if the event's key is already in the cache.
    if (this.bookmarks.hasMedicalEvent(AppUtils.eventKey(activity.event)))
    {
      setType(R.drawable.icon_bookmark_enable);
      this.bookmarked = true;
    }
  }

  @Override
  public final void execute()
  {
    // Removal goes by the event key from AppUtils.eventKey, while saving passes the whole event.
    if (this.bookmarked)
    {
      setType(R.drawable.icon_bookmark_disable_white);
      this.bookmarks.deleteMedicalEvent(AppUtils.eventKey(this.activity.event));
      this.bookmarked = false;
      return;
    }
    setType(R.drawable.icon_bookmark_enable);
    this.bookmarks.saveMedicalEvent(this.activity.event);
    this.bookmarked = true;
  }
}
