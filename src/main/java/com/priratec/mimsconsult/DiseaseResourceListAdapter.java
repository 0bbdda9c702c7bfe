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

/**
 * Lists specialties, each with a name and an optional image.
 */
final class DiseaseResourceListAdapter extends ArrayAdapter
{
    private DiseaseResourceListViewHolder holder;
    private List<Specialty> items;

    public DiseaseResourceListAdapter(DiseaseResourceListActivity paramDiseaseResourceListActivity, Context paramContext, int paramInt, List<Specialty> paramList)
    {
        // getView inflates its own row layout, so normal rows do not use the layout passed here.
        super(paramContext, 17367043, paramList);
        this.items = paramList;
    }

    private Specialty getItemAt(int paramInt)
    {
        // A position outside the list throws IndexOutOfBoundsException.
        return this.items.get(paramInt);
    }

    public final int getCount()
    {
        if ((this.items == null) || (this.items.size() <= 0))
            return 0;
        return this.items.size();
    }

    public final Object getItem(int paramInt)
    {
        return getItemAt(paramInt);
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        if (paramView == null)
        {
            paramView = LayoutInflater.from(getContext()).inflate(R.layout.diseaseresource_row_item, paramViewGroup, false);
            // holder is a field that is reset on every call, so it is only valid within one
            // getView.
            this.holder = new DiseaseResourceListViewHolder();
            this.holder.nameView = ((TextView)paramView.findViewById(R.id.tvDiseaseResourceName));
            this.holder.imageView = ((ImageView)paramView.findViewById(R.id.imgDiseaseRessource));
            paramView.setTag(this.holder);
        }
        else
        {
            this.holder = ((DiseaseResourceListViewHolder)paramView.getTag());
        }
        Specialty localSpecialty = getItemAt(paramInt);
        // A null entry returns the view unchanged.
        if (localSpecialty != null)
        {
            // itemName is preferred, and displayName is the fallback.
            if (localSpecialty.itemName != null)
                this.holder.nameView.setText(localSpecialty.itemName);
            else
                this.holder.nameView.setText(localSpecialty.displayName);
            // The image view is hidden when there is no imageUrl.
            if (localSpecialty.imageUrl != null)
            {
                this.holder.imageView.setVisibility(View.VISIBLE);
                new ScaledImageLoadTask(this.holder.imageView, null);
            }
            else
            {
                this.holder.imageView.setVisibility(View.GONE);
            }
        }
        return paramView;
    }
}
