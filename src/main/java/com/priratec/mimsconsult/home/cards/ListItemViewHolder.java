/*
 * Holds one list row: title, description, image and a navigator label. A tap does one of two
 * things. While the navigator label is visible, the tap turns the page of a
 * PubAbstractTopicDetailActivityNew. Otherwise it asks the BaseAppCompatListActivity host for an
 * ad, passing the position, subtitle, url and category set through the setters.
 */
package com.priratec.mimsconsult.home.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratec.mimsconsult.home.BaseAppCompatListActivity;
import com.priratec.mimsconsult.home.PubAbstractTopicDetailActivityNew;

import in.mimsconsult.mims.com.R;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView descriptionView;
    /**
     * position, subtitle, url and category are read only when the row is tapped, so they must be
     * set before then.
     */
    int position;
    private final ImageView imageView;
    final TextView navigatorView;
    String subtitle;
    String url;
    String category;

    public ListItemViewHolder(View view, final Context context) {
        super(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to a different activity type in each branch. It must match
                // the branch that runs, or the tap throws ClassCastException.
                if (navigatorView.getVisibility() == View.VISIBLE) {
                   // Both sides are upper-cased in the default locale, so "next" and "NEXT" match.
                   // Navigator text that matches neither label does nothing.
                   if (navigatorView.getText().toString().toUpperCase().equals(context.getString(R.string.str_previous).toUpperCase()))
                        ((PubAbstractTopicDetailActivityNew) context).previousPage();
                   else if (navigatorView.getText().toString().toUpperCase().equals(context.getString(R.string.str_next).toUpperCase()))
                        ((PubAbstractTopicDetailActivityNew) context).nextPage();
                } else {
                    ((BaseAppCompatListActivity) context).onAdRequested(position, subtitle, url, category);
                }
            }
        });

        titleView = (TextView) view.findViewById(R.id.tv_article_title);
        descriptionView = (TextView) view.findViewById(R.id.tv_article_description);
        navigatorView = (TextView) view.findViewById(R.id.tv_navigator);
        imageView = (ImageView) view.findViewById(R.id.imageView);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setPosition(int position) { this.position = position; }

    public void setCategory(String category) { this.category = category; }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public void setUrl(String url) { this.url = url; }

    public ImageView getImageView() {
        return imageView;
    }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    public TextView getNavigatorView() { return navigatorView; }
}
