/*
 * Base adapter for news lists whose key is read once from getKey and kept in the key field. Items
 * are News objects or HashMaps, and a HashMap with KEY_HEADER marks the header row. The header's
 * checkbox becomes selectAllBox, while row checkboxes are gathered in checkBoxes for select-all.
 * Rows in bookmark or history screens toggle single entries. Thumbnails load through Picasso, and
 * every selection change goes to DataUtils.sendSelection.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;


public abstract class NewsListAdapter3 extends BookmarkBaseAdapter{
	
	
	private LayoutInflater inflater = null;
	public String key = "";
	CheckBox selectAllBox;
	
	public NewsListAdapter3(Activity a, ArrayList tracks) {
		activity = a;
		items = tracks;
		selectedItems = new ArrayList<Object>();
		checkBoxes = new ArrayList<CheckBox>();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getKey is called from the base constructor, before subclass fields are initialized, and
		// its result is fixed for the adapter's life.
		key = getKey();
		refreshList(key,false);
	}
	
	protected abstract String getKey();

	public int getCount() {
		
		return (items != null && items.size() > 0 ? items.size()  : 0);
	}
	
	/**
	 * Returns the position, not the element.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	
	
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		new StringBuilder("class type: ").append(items.get(position).getClass().getName().toString());
		
		boolean flag = true;
		News position_ns = new News(MiddlewareType.PUB_MIDDLEWARE);
		// Exact class-name match; any other element is cast to HashMap.
		if(items.get(position).getClass().getName().toString().equals("com.priratec.mimsconsult.domain.pub.News")){
			position_ns = (News)items.get(position);
		}
		else {
			Object header = ((HashMap) items.get(position)).get("KEY_HEADER");
			if (header != null) {
				flag = false;
			}
			else position_ns = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance((HashMap) items.get(position));
		}
		
		NewsViewHolder3 generalViewHolder;
		
		
		if (convertView == null) {
			vi = inflater.inflate(R.layout.news_list_item, null);
			generalViewHolder = new NewsViewHolder3();
			generalViewHolder.checkBox = (CheckBox) vi.findViewById(R.id.ckItem);
			generalViewHolder.headerView = (TextView) vi.findViewById(R.id.tvHeader);
			generalViewHolder.titleView = (TextView) vi.findViewById(R.id.title); // title
			generalViewHolder.bodyView = (TextView) vi.findViewById(R.id.body); // body
			generalViewHolder.publicationImage = (ImageView) vi.findViewById(R.id.publication_image);
			generalViewHolder.thumbnail = (ImageView) vi.findViewById(R.id.imgThumb); // thumb image
			vi.setTag(generalViewHolder);
		} else {
			generalViewHolder = (NewsViewHolder3) vi.getTag();
		}
		
		if (!flag) {
			final CheckBox checkBox = generalViewHolder.checkBox;
			// Binding a header makes its box the select-all box that row listeners update.
			this.selectAllBox = checkBox;
			checkBox.setChecked(allChecked);
			applyBookmarkState(key, checkBox, true, (HashMap)items.get(position));
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (selectAllBox.isChecked()) {
						int i = 0;
						while(i<checkBoxes.size()){
							checkBoxes.get(i).setChecked(true);
							i++;
							allChecked = true;
						}
						selectedItems.clear();
						// Starts after the header at index 0, so n items give n minus 1
						// selections.
						int j=1;
						while(j<items.size()){
							selectedItems.add(items.get(j));
							j++;
						}
						
					} else {
						allChecked= false;
						int j = 0;
						while(j<checkBoxes.size()){
							checkBoxes.get(j).setChecked(false);
							j++;
						}
						selectedItems.clear();
					}
					DataUtils.sendSelection(activity, selectedItems, key);
				}
				
			});
			generalViewHolder.headerView.setVisibility(View.VISIBLE);
			generalViewHolder.titleView.setVisibility(View.GONE);
			generalViewHolder.publicationImage.setVisibility(View.GONE);
			generalViewHolder.thumbnail.setVisibility(View.GONE);
			generalViewHolder.bodyView.setVisibility(View.GONE);
		} else {
			generalViewHolder.headerView.setVisibility(View.GONE);
			generalViewHolder.titleView.setVisibility(View.VISIBLE);
			generalViewHolder.bodyView.setVisibility(View.VISIBLE);
			final CheckBox checkBox = generalViewHolder.checkBox;
			// A header view reused as a row leaves a detached box, which still marks the header.
			if (selectAllBox == checkBox) selectAllBox = new CheckBox(activity);
			if (!checkBoxes.contains(checkBox)) {
				checkBoxes.add(checkBox);
			}
			if (	activity.getClass().equals(BookmarkListView.class) ||
					activity.getClass().equals(HistoryListView.class)){
				// A HashMap element is passed as is; a News element passes its backing map
				// instead.
				applyBookmarkState(key, checkBox, false, items.get(position) instanceof HashMap ? (HashMap)items.get(position) : (HashMap)position_ns.map);
				checkBox.setVisibility(View.VISIBLE);

				final News clickedNews = position_ns;
				
				checkBox.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					
						if (checkBox.isChecked()) {
							selectedItems.add(clickedNews.map);
						} else {
							selectedItems.remove(clickedNews.map);
						}

						// The header box mirrors whether the selection count equals the number of non-header items.
						if (selectedItems.size() == items.size() - (selectAllBox != null ? 1 : 0)) {
							if (selectAllBox != null) selectAllBox.setChecked(true);
							allChecked = true;
						} else {
							if (selectAllBox != null) selectAllBox.setChecked(false);
							allChecked = false;
						}
						DataUtils.sendSelection(activity, selectedItems, key);
						
					}
					
				});
			}
			else{
				checkBox.setVisibility(View.GONE);
			}


			ContentCache cache = new ContentCache(activity.getApplicationContext(), CacheKey.KEY);
			
			// Show title
			if (!position_ns.headlineBait.equals("")) {
				generalViewHolder.titleView.setText(position_ns.headlineBait);
			} else {
				generalViewHolder.titleView.setVisibility(View.GONE);
			}
			//limit to 2 lines
			if(generalViewHolder.titleView.getLineCount() > 2){
				String adaptedContent = AppUtils.ellipsizeText(generalViewHolder.titleView.getPaint(), generalViewHolder.titleView.getText().toString(), generalViewHolder.titleView.getWidth());
				generalViewHolder.titleView.setText(adaptedContent);
				generalViewHolder.titleView.setVisibility(View.VISIBLE);
			}
			
			// intro as plain text
			if (!position_ns.intro.equals("") ){
				// Jsoup strips the markup, so "<p>Hi <b>there</b></p>" shows as "Hi there". intro
				// must be non-null.
				generalViewHolder.bodyView.setText(Jsoup.parse(position_ns.intro).text());
			} else {
				generalViewHolder.bodyView.setVisibility(View.GONE);
			}
			//limit to 2 lines
			if(generalViewHolder.bodyView.getLineCount() > 2){
				String adaptedContent = AppUtils.ellipsizeText(generalViewHolder.bodyView.getPaint(), generalViewHolder.bodyView.getText().toString(), generalViewHolder.bodyView.getWidth());
				generalViewHolder.bodyView.setText(adaptedContent);
				generalViewHolder.bodyView.setVisibility(View.VISIBLE);
			}
			// image
			if(position_ns.coverImageItems.size() != 0){
				// An empty URL starts no load but leaves the thumbnail visible with whatever
				// drawable it already holds.
				if(position_ns.coverImageItems.get(0).squareThumbnailImageUrl.equals("")) {
					generalViewHolder.thumbnail.setVisibility(View.VISIBLE);
				} else {
					Picasso.with(activity).load(position_ns.coverImageItems.get(0).squareThumbnailImageUrl)
					.into(generalViewHolder.thumbnail);
					generalViewHolder.thumbnail.setVisibility(View.VISIBLE);
				}
			}
			else if (position_ns.newsPriorityChannel != null && position_ns.newsPriorityChannel.newsChannel != null){
				// With no cover images, it falls back to the channel's square thumbnail when the
				// channel is present.
				Picasso.with(activity).load(position_ns.newsPriorityChannel.newsChannel.squareThumbnailImageUrl)
				.into(generalViewHolder.thumbnail);
				generalViewHolder.thumbnail.setVisibility(View.VISIBLE);
			}
			else {
				generalViewHolder.thumbnail.setVisibility(View.GONE);
			}
		}
		return vi;
	}
	/**
	 * Reloads the selection state for the cached key before observers redraw.
	 */
	public void notifyDataSetChanged(){
		refreshList(key, true);
		super.notifyDataSetChanged();
	}
	
}
