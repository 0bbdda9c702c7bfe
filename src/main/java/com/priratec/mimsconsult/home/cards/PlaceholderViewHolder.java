/*
 * Empty RecyclerView holder that only wraps the given view; its static getTitleView does nothing.
 */
package com.priratec.mimsconsult.home.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public PlaceholderViewHolder(View view) {
        super(view);
    }
    public static void getTitleView() {};
}
