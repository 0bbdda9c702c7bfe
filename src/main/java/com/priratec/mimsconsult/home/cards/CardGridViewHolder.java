/*
 * Holds one grid row of four HomeCardItem cards and a second-row layout for a RecyclerView, and
 * opens a news detail screen when a card is tapped. The holder is the click listener for all four
 * cards. onClick reads the tapped card's id, gets that item's position from
 * MainActivity.indexOfNews and passes the position to SuperHighlightDetailActivity. The context
 * given at construction must therefore be a MainActivity.
 */
package com.priratec.mimsconsult.home.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.priratec.library.HomeCardItem;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.home.SuperHighlightDetailActivity;

import in.mimsconsult.mims.com.R;

public final class CardGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final HomeCardItem firstCard;
    private final HomeCardItem secondCard;
    private final HomeCardItem thirdCard;
    private final HomeCardItem fourthCard;
    private LinearLayout secondRowLayout;

    private Context context;

    /**
     * Looks up card1 to card4 and the second-row layout in the inflated view. Each lookup is cast
     * directly, so the layout must contain these ids with these types.
     */
    public CardGridViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        firstCard = (HomeCardItem) view.findViewById(R.id.card1);
        secondCard = (HomeCardItem) view.findViewById(R.id.card2);
        thirdCard = (HomeCardItem) view.findViewById(R.id.card3);
        fourthCard  = (HomeCardItem) view.findViewById(R.id.card4);
        firstCard.setOnClickListener(this);
        secondCard.setOnClickListener(this);
        thirdCard.setOnClickListener(this);
        fourthCard.setOnClickListener(this);
        secondRowLayout = (LinearLayout) view.findViewById(R.id.second_row_card_layout);
    }

    /**
     * Returns card1. getDescriptionView, getImageView and getNavigatorView return card2, card3 and
     * card4 in the same way.
     */
    public HomeCardItem getTitleView() {
        return firstCard;
    }

    public HomeCardItem getDescriptionView() {
        return secondCard;
    }

    public HomeCardItem getImageView() {
        return thirdCard;
    }

    public HomeCardItem getNavigatorView() {
        return fourthCard;
    }

    public LinearLayout getSecondRowLayout() {
        return secondRowLayout;
    }

    @Override
    public void onClick(View view) {
        // Only the four cards get this listener, so the clicked view is always a HomeCardItem and
        // the cast holds.
        HomeCardItem retrievedHomeCardItem = (HomeCardItem) view;
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.text_layout);
        // Heights come from the last measure pass. Text sizes are in pixels and are truncated to
        // int before estimating, so 14.7 becomes 14.
        int textLayoutHeight = linearLayout.getMeasuredHeight();
        int titleHeight = HomeCardItem.estimateTextHeight(retrievedHomeCardItem.titleView.getText().toString(),(int)retrievedHomeCardItem.titleView.getTextSize(),retrievedHomeCardItem.titleView.getMeasuredWidth());
        int descriptionHeight = HomeCardItem.estimateTextHeight(retrievedHomeCardItem.descriptionView.getText().toString(),(int)retrievedHomeCardItem.descriptionView.getTextSize(),retrievedHomeCardItem.descriptionView.getMeasuredWidth());
        String.format("%s clicked. Title Line Height: %s , Text Layout Height: %s , Description height: %s  [GRID]",((HomeCardItem) view).titleView.getText().toString(), titleHeight, textLayoutHeight,descriptionHeight);

        String newsId = ((HomeCardItem) view).getCardId();

        // A card whose id is null does nothing on tap. The extra carries the position MainActivity
        // reports for the id, not the id itself.
        if (newsId != null) {
            Intent intent = new Intent(context, SuperHighlightDetailActivity.class);
            int index = ((MainActivity)context).indexOfNews(newsId);
            intent.putExtra(SuperHighlightDetailActivity.INDEX_KEY, index);
            context.startActivity(intent);
        }
    }
}
