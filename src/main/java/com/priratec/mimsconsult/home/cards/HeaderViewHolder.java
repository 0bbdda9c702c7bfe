/*
 * Holds a section header row with one title TextView, which getTitleView returns.
 */
package com.priratec.mimsconsult.home.cards;

import android.view.View;
import android.widget.TextView;

import com.priratec.mimsconsult.home.adapter.ItemViewHolder;

import in.mimsconsult.mims.com.R;

public final class HeaderViewHolder extends ItemViewHolder {
    private final TextView titleView;

    public HeaderViewHolder(View view) {
        super(view);
        // The empty listener makes the row clickable, so a tap on the header is handled here and
        // does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        titleView = (TextView) view.findViewById(R.id.textView);
    }

    public TextView getTitleView() {
        return titleView;
    }

}
