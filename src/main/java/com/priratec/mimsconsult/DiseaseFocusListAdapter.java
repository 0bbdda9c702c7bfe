/*
 * Fills a list of disease focus entries whose items are either SpecialReport objects or HashMaps.
 * A HashMap carrying a KEY_HEADER entry is the header row and shows a select-all checkbox. Every
 * other item is shown as a title with a Picasso-loaded thumbnail. Selection changes go to
 * DataUtils.sendSelection under KEY_DISEASE_FOCUS. refreshList from the base adapter runs at
 * construction with false and on each notifyDataSetChanged with true.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.priratec.mimsconsult.domain.pub.SpecialReport;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;


public final class DiseaseFocusListAdapter extends BookmarkBaseAdapter{
	
	private CheckBox checkBox;
	private LayoutInflater inflater = null;
	
	
	public DiseaseFocusListAdapter(Activity a, ArrayList tracks) {
		activity = a;
		items = tracks;
		selectedItems = new ArrayList<Object>();
		checkBoxes = new ArrayList<CheckBox>();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refreshList("KEY_DISEASE_FOCUS",false);
	}

	public final  int getCount() {
		
		return (items != null && items.size() > 0 ? items.size(): 0);
	}
	
	/**
	 * Returns the position itself rather than the element, so callers must index items on their
	 * own.
	 */
	public final  Object getItem(int position) {
		return position;
	}
	
	public final  long getItemId(int position) {
		return position;
	}
	
	public final  View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// flag is for differentiating it's the header or content - true is
		// content, false is header
		SpecialReport position_sr = new SpecialReport();
		boolean flag = true;
		// Compares the exact class name, so only SpecialReport instances take this branch. Any
		// other element, including a subclass, is cast to HashMap.
		if (items.get(position).getClass().getName().toString().equals("com.priratec.mimsconsult.domain.pub.SpecialReport")) {
			position_sr = (SpecialReport)items.get(position);
		} else {
			HashMap map = (HashMap) items.get(position);
			Object header = map.get("KEY_HEADER");
			if (header != null) {
				flag = false;
			}
			else {
				// A map without a header entry is turned into a SpecialReport through getInstance,
				// so both item shapes render through the same fields below.
				position_sr = new SpecialReport().getInstance((HashMap) items.get(position));
			}
		}
		
		DiseaseFocusViewHolder holder;
		
		// A new row view is inflated only when none is recycled; otherwise the holder stored in
		// the tag is reused and every field below must be reset.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.diseasefocus_list_item, null);
			holder = new DiseaseFocusViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.title); // title
			holder.thumbnail = (ImageView) vi.findViewById(R.id.imgThumb); // thumb
																			// image


			vi.setTag(holder);
		} else {
			holder = (DiseaseFocusViewHolder) vi.getTag();
		}

		if (!flag) {
			checkBox.setChecked(allChecked);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		
					if (checkBox.isChecked()) {
						int i=0;
						while(i<checkBoxes.size()){
							checkBoxes.get(i).setChecked(true);
							i++;
							allChecked = true;
						}
						selectedItems.clear();
						// Starts at index 1 because the header is expected at position 0. For
						// example, five items put items 1 to 4 into the selection.
						int j=1;
						while(j<items.size()){
							selectedItems.add(items.get(j));
							j++;
						}
					} else {
						allChecked= false;
						int i=0;
						while(i<checkBoxes.size()){
							checkBoxes.get(i).setChecked(false);
							i++;
						}
						selectedItems.clear();
					}
					DataUtils.sendSelection(activity, selectedItems, "KEY_DISEASE_FOCUS");
				}
				
			});
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			ContentCache cache = new ContentCache(activity.getApplicationContext(), CacheKey.KEY);
			// A non-empty name wins, and an empty name hides the title. A null name falls back to
			// displayName, rendered as HTML.
			if (position_sr.name != null) {
				if (!position_sr.name.equals(""))
					holder.title.setText(Html.fromHtml(position_sr.name));
				else 
					holder.title.setVisibility(View.GONE);
					
			} else {
				holder.title.setText(Html.fromHtml(position_sr.displayName));
				
			}

			if(position_sr.coverImage != null){
				Picasso.with(activity).load(position_sr.coverImage.squareThumbnailImageUrl)
				.into(holder.thumbnail);
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				// Cancels any pending load on a recycled view, so an image requested for an
				// earlier row cannot arrive after the row has changed.
				Picasso.with(activity).cancelRequest(holder.thumbnail);
				holder.thumbnail.setImageDrawable(null);
				holder.thumbnail.setVisibility(View.GONE);
			}
		}
		return vi;
	}
	/**
	 * Refreshes the shared selection state before the base class notifies observers, so redrawn
	 * rows read the updated state.
	 */
	public void notifyDataSetChanged(){
		refreshList("KEY_DISEASE_FOCUS", true);
		super.notifyDataSetChanged();
	}
}
