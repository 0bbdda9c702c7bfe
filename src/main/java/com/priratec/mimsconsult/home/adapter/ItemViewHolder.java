/*
 * Wraps one inflated row view and, from the view type chosen by HomeAdapter, builds the single
 * helper holder that knows that layout. HomeAdapter then reads that package-private field directly
 * when binding.
 */
package com.priratec.mimsconsult.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.priratec.mimsconsult.home.cards.CardGridViewHolder;
import com.priratec.mimsconsult.home.cards.HeaderViewHolder;
import com.priratec.mimsconsult.home.cards.ListItemViewHolder;
import com.priratec.mimsconsult.home.cards.NewsDetailHolder;
import com.priratec.mimsconsult.home.cards.NewsViewHolder;
import com.priratec.mimsconsult.home.cards.PlaceholderViewHolder;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only one of these fields is set per instance, for view types 0–4 and 6; for any other type,
     * or with the single-argument constructor, all stay null.
     */
    HeaderViewHolder headerHolder;
    NewsViewHolder groupHolder;
    CardGridViewHolder gridHolder;
    ListItemViewHolder listHolder;
    PlaceholderViewHolder loaderHolder;
        NewsDetailHolder newsDetailHolder;

    public ItemViewHolder(View view) {
        super(view);
    }

    // View types: 0 group, 1 header, 2 list item, 3 grid, 4 loader, 6 news detail
    public ItemViewHolder(View view, ViewGroup viewGroup, int viewType, Context context) {

        super(view);

        // The numbers must match those returned by HomeAdapter.getItemViewType, since binding
        // reads the field built here.
        if ( viewType == 0 ) {

            groupHolder = new NewsViewHolder( view, viewGroup, context);
        }

        if ( viewType == 1 ) {

            headerHolder = new HeaderViewHolder( view );
        }

        if ( viewType == 2 ) {

            listHolder = new ListItemViewHolder( view, context );
        }

        if ( viewType == 3 ) {

            gridHolder = new CardGridViewHolder( view, context );
        }

        if ( viewType == 4 ) {

            loaderHolder = new PlaceholderViewHolder( view );
        }

        if ( viewType == 6 ) {

            newsDetailHolder = new NewsDetailHolder( view, context );
        }
    }
}
