/*
 * Renders a list that mixes header rows with news rows and tracks which rows are checked; row
 * checkboxes appear only on the bookmark and history screens. Items may be News objects or
 * HashMaps. A map with KEY_HEADER becomes a header whose checkbox selects or clears every row, and
 * other maps are converted to News. Each checkbox change updates selectedItems and sends it
 * through DataUtils under KEY_DISEASE_FOCUS. refreshList is called with that same key at
 * construction and on every notifyDataSetChanged.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ScaledImageLoadTask;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class NewsListAdapter2 extends BookmarkBaseAdapter
{
	private LayoutInflater inflater=null;
	CheckBox selectAllBox;
	/**
	 * The fields activity, items, selectedItems and checkBoxes are inherited; the inflater is
	 * fetched once here.
	 */
	public NewsListAdapter2(Activity a, ArrayList data) {
		activity=a;
		items=data;
		selectedItems = new ArrayList<>();
		checkBoxes = new ArrayList<CheckBox>();
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refreshList("KEY_DISEASE_FOCUS", false);
	}

	public final int getCount() 
	{		
		return items != null && items.size() > 0 ? items.size(): 0;
	}

	/**
	 * Returns the position itself rather than the item, so callers index items directly.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position)  {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
		NewsViewHolder2 holder = null;

		int type=0;
		News newsItem = new News(MiddlewareType.PUB_MIDDLEWARE);

		// Only exact News instances are used as they are. Any other item is cast to HashMap, so
		// the list must hold only News objects or HashMaps.
		if(items.get(position).getClass().getName().toString().equals("com.priratec.mimsconsult.domain.pub.News"))
		{
			type=0;
			newsItem = (News)items.get(position);
		}
		else

			if(((HashMap)items.get(position)).get("KEY_HEADER")!= null)
			{
				type=1;

			}
			else
			{
				type=0;
				// Non-header maps go through getInstance so both item kinds render the same way.
				newsItem = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance((HashMap) items.get(position));
			}

		int itemLayout = 0;

		itemLayout = R.layout.news_list_item;

		// Every row uses one layout, so a recycled view's holder is reused as is; header and news
		// rows differ only in which children are visible.
		if(convertView==null)
		{
			vi = inflater.inflate(itemLayout, null);

			holder = new NewsViewHolder2();
			holder.checkBox = (CheckBox)vi.findViewById(R.id.ckItem);
			holder.headerView=(TextView)vi.findViewById(R.id.tvHeader);
			holder.titleView = (TextView)vi.findViewById(R.id.title);
			holder.bodyView = (TextView)vi.findViewById(R.id.body);
			holder.publicationImage=(ImageView)vi.findViewById(R.id.publication_image);
			holder.thumbView = (ImageView)vi.findViewById(R.id.imgThumb);

			vi.setTag(holder);
		}

		else
			holder=(NewsViewHolder2)vi.getTag();

		switch(type)
		{
		case 1:

			// The header's checkbox is kept as the select-all box and redrawn from allChecked.
			selectAllBox = holder.checkBox;
			selectAllBox.setChecked(allChecked);
			selectAllBox.setVisibility(View.VISIBLE);

			selectAllBox.setOnClickListener(new OnClickListener() {			
				public final void onClick(View v) {
					if(selectAllBox.isChecked())
					{
						for(int i =0; i < checkBoxes.size(); i++)
						{
							checkBoxes.get(i).setChecked(true);
							allChecked = true;
						}
						selectedItems.clear();

						// Select-all copies items from index 1 on, so the header is taken to be
						// the first row. For example, a header plus 4 news items selects 4.
						for(int i =1; i < items.size(); i++)
							selectedItems.add(items.get(i));
					}
					else
					{
						allChecked = false;
						for(int i =0; i < checkBoxes.size(); i++)
							checkBoxes.get(i).setChecked(false);
						selectedItems.clear();
					}

					DataUtils.sendSelection(activity, selectedItems, "KEY_DISEASE_FOCUS");
				}
			});

			holder.headerView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.GONE);
			holder.bodyView.setVisibility(View.GONE);
			holder.publicationImage.setVisibility(View.GONE);
			holder.thumbView.setVisibility(View.GONE);

			break;
		case 0:
			holder.headerView.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.bodyView.setVisibility(View.VISIBLE);

			CheckBox checkBox = holder.checkBox;
			checkBoxes.add(checkBox);

			// Per-row checkboxes show only when the activity's class is exactly BookmarkListView
			// or HistoryListView; subclasses do not match.
			if(activity.getClass().equals(BookmarkListView.class) || activity.getClass().equals(HistoryListView.class))
			{
				checkBox.setVisibility(View.VISIBLE);
				final News clickedNews = newsItem;
				checkBox.setOnClickListener(new OnClickListener() {

					public final void onClick(View v) 
					{
						// A row adds or removes its News map. The select-all box is ticked once
						// the count equals the number of news rows, which is items size minus 1
						// when a header exists; for example, 5 items with a header need 4
						// selections.
						if(checkBox.isChecked())
							selectedItems.add(clickedNews.map);
						else
							selectedItems.remove(clickedNews.map);

						if(selectedItems.size() == (selectAllBox != null ? items.size() - 1 : items.size()))
						{
							if(selectAllBox != null)
								selectAllBox.setChecked (true);
							allChecked = true;
						}
						else
						{
							if(selectAllBox != null)
								selectAllBox.setChecked (false);
							allChecked = false;
						}
						DataUtils.sendSelection(activity, selectedItems, "KEY_DISEASE_FOCUS");
					}
				});
			}
			else
				checkBox.setVisibility(View.GONE);

			//News: Populate Title, Sub-Title, Body and Image Content
			String title = newsItem.headlineBait;
			String subTitle = newsItem.headlineBait;
			String body = newsItem.intro;

			@SuppressWarnings("unused")
			ContentCache contentCache = new ContentCache(activity.getApplicationContext(), CacheKey.NEWS);

			if(subTitle != null)
				holder.titleView.setText(subTitle);
			else
				holder.titleView.setVisibility(View.GONE);

			// A title longer than two lines is shortened with AppUtils.ellipsizeText to the view's
			// current width.
			if(holder.titleView.getLineCount() > 2)
			{
				String ellipsizedString = AppUtils.ellipsizeText(holder.titleView.getPaint() , holder.titleView.getText().toString(), holder.titleView.getWidth());
				holder.titleView.setText(ellipsizedString);
				holder.titleView.setVisibility(View.VISIBLE);
			}
			// The body is HTML and is rendered through Html.fromHtml; a null body hides the view.
			if(body != null)
				holder.bodyView.setText(Html.fromHtml(body));
			else
				holder.bodyView.setVisibility(View.GONE);

			if(holder.bodyView.getLineCount() > 2)
			{
				String ellipsizedString = AppUtils.ellipsizeText(holder.bodyView.getPaint() , holder.bodyView.getText().toString(), holder.bodyView.getWidth());
				holder.bodyView.setText(ellipsizedString);
				holder.bodyView.setVisibility(View.VISIBLE);
			}

			// The first cover image wins, then the channel thumbnail, both at 165×165. With
			// neither, the thumbnail is hidden.
			if(newsItem.coverImageItems.size() != 0)
			{
				new ScaledImageLoadTask(holder.thumbView, null, 165,165).execute(new String[]{newsItem.coverImageItems.get(0).squareThumbnailImageUrl});
				holder.thumbView.setVisibility(View.VISIBLE);
			}
			else
				if(newsItem.newsPriorityChannel != null && newsItem.newsPriorityChannel.newsChannel != null)
				{
					new ScaledImageLoadTask(holder.thumbView, null, 165,165).execute(new String[]{newsItem.newsPriorityChannel.newsChannel.squareThumbnailImageUrl});
					holder.thumbView.setVisibility(View.VISIBLE);
				}
				else
				{
					// Clearing the drawable keeps a recycled row from showing the previous item's
					// image.
					holder.thumbView.setImageDrawable(null);
					holder.thumbView.setVisibility(View.GONE);
				}
			break;
		}
		return vi;
	}

	public final void notifyDataSetChanged()
	{
		refreshList("KEY_DISEASE_FOCUS", true);
		super.notifyDataSetChanged();
	}
}
