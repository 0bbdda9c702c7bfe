/*
 * Adapts a list of calculator entries for the bookmark and history screens. A header row, marked
 * by KEY_HEADER, shows a select-all checkbox, and the select-all logic expects that header to be
 * the single entry at index 0. getView reuses rows through ViewHolder and fills either the header
 * or the title, subtitle and per-item checkbox. Checkbox clicks update selectedItems and
 * allChecked, which are shared with the BookmarkBaseAdapter parent, and each change is broadcast
 * through DataUtils.sendSelection under KEY_CALCS. notifyDataSetChanged reloads the data through
 * refreshList before the parent redraws.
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

import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
  * <p>
  * Adapter for list view in Bookmark and History, which handles only Calculators.
  * </p>
  */
public final class CalculatorListAdapter extends BookmarkBaseAdapter
{
	private LayoutInflater inflater = null;
	
	/**
	 * Checkbox of the header row while it is on screen; it is set to null once that recycled view
	 * is reused for a normal row, so item clicks must null-check it.
	 */
	CheckBox selectAllBox;
	
	/** 
      *Constructor
      *
      * @param   a Activity Instance.
      * @param   d List Items.
      *
      */
	public CalculatorListAdapter(Activity a, ArrayList<HashMap<String, Object>> d)
	{
		super();
		activity = a;
		items = d;
		
		selectedItems = new ArrayList<HashMap<String, String>>();
		checkBoxes = new ArrayList<CheckBox>();
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Initial load of the KEY_CALCS data through the parent; notifyDataSetChanged calls it
		// again with true.
		refreshList("KEY_CALCS", false);
	}
	
	@Override
	public int getCount()
	{
		// Both a null list and an empty list give zero rows.
		if (items != null && items.size()>0)	return (items.size());
		else									return 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the map; code that needs the entry reads items
		// directly.
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row counts as a header when its map holds any non-null KEY_HEADER value.
		final HashMap<String, Object> item = (HashMap<String, Object>) items.get(position);
		boolean isHeader = item.get("KEY_HEADER") != null;
		// Recycled rows keep their ViewHolder in the tag, so findViewById runs only once per
		// inflated view.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.calculator_list_item,null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.ckItem);
			holder.header = (TextView) convertView.findViewById(R.id.tvHeader);
            holder.title=(TextView)convertView.findViewById(R.id.title);
            holder.subtitle=(TextView)convertView.findViewById(R.id.sub_title);
            holder.icon=(ImageView)convertView.findViewById(R.id.accessory);
            convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		if (isHeader)
		{
			// Remember this view's checkbox so that item clicks can update the select-all state.
			selectAllBox = holder.checkBox;			
			selectAllBox.setChecked(allChecked);
			
			applyBookmarkState("KEY_CALCS", selectAllBox, true, item);
	        
	        selectAllBox.setVisibility(View.VISIBLE);
	        // When checked, every tracked item checkbox is checked and items 1 to size-1 are
	        // copied into selectedItems, skipping the header. For example, a header plus 3
	        // calculators leaves 3 selected entries. Unchecking clears both the checkboxes and the
	        // selection.
	        selectAllBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (selectAllBox.isChecked())
					{
						for (int i=0; i<checkBoxes.size(); i++)
						{
							checkBoxes.get(i).setChecked(true);
							allChecked = true;
						}
						
						selectedItems.clear();
						for (int i=1; i<items.size(); i++)
						{
							selectedItems.add(items.get(i));
						}
					}
					else
					{
						allChecked = false;
						for (int i=0; i<checkBoxes.size(); i++)
						{
							checkBoxes.get(i).setChecked(false);
						}
						
						selectedItems.clear();
					}
					DataUtils.sendSelection(activity, selectedItems, "KEY_CALCS");
				}
			});
	        
	        // Header rows show only the header text and the checkbox.
	        holder.icon.setVisibility(View.GONE);
	        holder.title.setVisibility(View.GONE);
	        holder.subtitle.setVisibility(View.GONE);
	        holder.header.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.icon.setVisibility(View.VISIBLE);
			holder.header.setVisibility(View.GONE);
	        holder.title.setVisibility(View.VISIBLE);
	        
	        final CheckBox checkBox = holder.checkBox;
			// A recycled header view now shows a normal row, so it must stop acting as the
			// select-all box.
			if (selectAllBox == checkBox)
			{
				selectAllBox = null;
			}
			// checkBoxes collects each distinct checkbox view seen, so a recycled view is not
			// added twice.
			if (!checkBoxes.contains(checkBox))
			{
				checkBoxes.add(checkBox);
			}
			
			// Selection checkboxes appear only for these two exact activity classes; any other
			// host hides them.
			if (activity.getClass().equals(BookmarkListView.class) || activity.getClass().equals(HistoryListView.class))
			{
				applyBookmarkState("KEY_CALCS", checkBox, false, item);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (checkBox.isChecked())	selectedItems.add(item);
						else						selectedItems.remove(item);
						
						// Everything counts as selected when the selection size equals the item
						// count minus the one header. For example, 4 items (a header and 3
						// calculators) with 3 selected checks select-all.
						if (selectedItems.size() == items.size() - 1)
						{
							if (selectAllBox != null)	selectAllBox.setChecked(true);
							allChecked = true;
						}
						else
						{
							if (selectAllBox != null)	selectAllBox.setChecked(false);
							allChecked =false;
						}
						DataUtils.sendSelection(activity, selectedItems, "KEY_CALCS");
					}
				});
			}
			else
			{
				checkBox.setVisibility(View.GONE);
			}
			
			String title = (String) item.get("name");
	        String subtext = (String) item.get("subtext");
	        
	        if(title != null)
	        	holder.title.setText(title);
	        
	        // A null or empty subtext hides the subtitle line.
	        if(subtext!=null && subtext.length()>0) // if text is exists show else dont.
	        {
	        	holder.subtitle.setVisibility(View.VISIBLE);
	        	holder.subtitle.setText(subtext);
	        }
	        else
	        {
	        	holder.subtitle.setVisibility(View.GONE);
	        	holder.subtitle.setText(subtext);
	        }
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// Reload the calculator data before the parent notifies observers, so redrawn rows read
		// the fresh items.
		refreshList("KEY_CALCS",true);
		super.notifyDataSetChanged();
	}
}
