/*
 * Binds a list of Specialty objects to list rows, each inflated from diseaseresource_row_item with
 * a single name TextView. New rows store a DiseaseResourceViewHolder as their view tag. Recycled
 * rows read that holder back, so findViewById runs only once per inflated row.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priratec.mimsconsult.domain.Specialty;

import in.mimsconsult.mims.com.R;

import java.util.List;

final class DiseaseResourceAdapter extends ArrayAdapter
{
    /**
     * Reassigned on every getView call, so it is valid only for the row currently being bound.
     */
    private DiseaseResourceViewHolder viewHolder;
    private List                      items;
    
    public DiseaseResourceAdapter(
            DiseaseResourceListBySpecialtyActivity diseaseResourceListBySpecialtyActivity,
            final Context context, final int textViewResourceId, final List items)
    {
        // The superclass gets simple_list_item_1, but getView inflates its own layout, so that id
        // never shapes a row.
        super(context, android.R.layout.simple_list_item_1, items);
        this.items = items;
    }
    
    /**
     * Every list element must be a Specialty; anything else throws ClassCastException, and an
     * out-of-range index throws from List.get.
     */
    private Specialty getItemAt(int index)
    {
        Specialty item = (Specialty) items.get(index);
        return item;
    }
    
    @Override
    public final int getCount()
    {
        // A null or empty list both report zero rows.
        return (this.items != null && this.items.size() > 0)
                ? this.items.size()
                : 0;
    }
    
    @Override
    public final Object getItem(final int position)
    {
        return getItemAt(position);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // No recycled view, so a row is inflated and its holder is attached as the tag for later
        // reuse.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.diseaseresource_row_item, parent, false);
            this.viewHolder = new DiseaseResourceViewHolder(this);
            this.viewHolder.nameView = (TextView) view
                    .findViewById(R.id.tvDiseaseResourceName);
            
            view.setTag(viewHolder);
        }
        else
        {
            view = convertView;
            this.viewHolder = (DiseaseResourceViewHolder) view.getTag();
        }
        
        // Put the controls data
        Specialty sp = getItemAt(position);
        
        // A null entry skips setText, so a recycled row keeps the text it showed before.
        if (sp != null)
        {
            // Item name is shown only for the CN build, display name otherwise
            if ("IN".equals("CN"))
            {
                this.viewHolder.nameView.setText(sp.itemName);
            }
            else
            {
                // The comparison of two different literals is always false, so this branch always
                // runs and displayName is shown.
                this.viewHolder.nameView.setText(sp.displayName);
            }
        }
        
        return view;
    }
    
}
