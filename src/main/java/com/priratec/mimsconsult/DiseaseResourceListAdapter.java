/*
 * Shows a list of Specialty entries, each with its name and, when it has an image URL, a picture
 * loaded by ScaledImageLoadTask. getView inflates a new row or reuses a recycled one through its
 * DiseaseResourceListViewHolder. It then binds the Specialty at that position.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.services.ScaledImageLoadTask;

import in.mimsconsult.mims.com.R;

import java.util.List;

final class DiseaseResourceListAdapter extends ArrayAdapter
{
    /**
     * This holds the holder of the row most recently bound; every getView call reassigns it.
     */
    private DiseaseResourceListViewHolder holder;
    /**
     * This is the same list handed to the superclass, kept here for typed access.
     */
    private List<Specialty> items;

    public DiseaseResourceListAdapter(DiseaseResourceListActivity activity, Context context, int resource, List<Specialty> items)
    {
        // getView inflates its own row layout rather than the simple layout named here.
        super(context, android.R.layout.simple_list_item_1, items);
        this.items = items;
    }

    private Specialty getItemAt(int position)
    {
        return this.items.get(position);
    }

    public final int getCount()
    {
        // A null list and an empty list both give zero rows.
        if ((this.items == null) || (this.items.size() <= 0))
            return 0;
        return this.items.size();
    }

    public final Object getItem(int position)
    {
        return getItemAt(position);
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The row is inflated against the parent with attachToRoot false, so the list view
            // attaches the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.diseaseresource_row_item, parent, false);
            this.holder = new DiseaseResourceListViewHolder();
            this.holder.nameView = ((TextView)convertView.findViewById(R.id.tvDiseaseResourceName));
            this.holder.imageView = ((ImageView)convertView.findViewById(R.id.imgDiseaseRessource));
            convertView.setTag(this.holder);
        }
        else
        {
            this.holder = ((DiseaseResourceListViewHolder)convertView.getTag());
        }
        Specialty specialty = getItemAt(position);
        if (specialty != null)
        {
            // The name falls back to displayName when itemName is null.
            if (specialty.itemName != null)
                this.holder.nameView.setText(specialty.itemName);
            else
                this.holder.nameView.setText(specialty.displayName);
            if (specialty.imageUrl != null)
            {
                this.holder.imageView.setVisibility(View.VISIBLE);
                // A new image load starts on every bind, including when a recycled row is rebound.
                new ScaledImageLoadTask(this.holder.imageView, null).execute(new String[] {specialty.imageUrl});
            }
            else
            {
                // Hiding the image view stops a recycled row from showing a picture for an entry
                // that has no URL.
                this.holder.imageView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
