/*
 * Feeds a RecyclerView from a mixed list of BaseModel items, where the exact runtime class of each
 * item picks one of three row kinds. getItemViewType maps PositionedTopic, CommentWrapper and
 * TopicWrapper to TopicKind.KIND_ONE, KIND_TWO and KIND_THREE. onCreateViewHolder inflates the
 * matching layout and passes the view type to CommunityTopicViewHolder, which fills only the
 * sub-holder for that kind. onBindViewHolder then writes the item's data into that sub-holder. The
 * constructor also works out a column count from the screen width and resources, and it casts the
 * context to Activity, so it must be given one.
 */
package com.priratec.mimsconsult.community;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.priratec.mimsconsult.community.model.CommentWrapper;
import com.priratec.mimsconsult.community.model.PositionedTopic;
import com.priratec.mimsconsult.community.model.TopicKind;
import com.priratec.mimsconsult.community.model.TopicWrapper;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.utils.AppUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

public final class CommunityTopicAdapter extends RecyclerView.Adapter{

    /**
     * Starts at -1; the constructor sets it to 2 or 4.
     */
    private int columns = -1;


    private Context context;                          // Creating Context for onCreateViewHolder Method
    private ArrayList<BaseModel> items;
    private String[] pastel_array = {
            "#ccc4b9",
            "#f2d7d0",
            "#d5e0dc",
            "#e4d8a8",
            "#ecddc0",
            "#d5ccc3"
    };

    public CommunityTopicAdapter(ArrayList<BaseModel> items, Context context) {
        // First Param - Single List
        // Second Param - Context
        this.items = items;
        this.context = context;


        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screen_width = displayMetrics.widthPixels;

        int cardPerRow = context.getResources().getInteger(R.integer.cards_per_row);
        int totalExternalPadding = context.getResources().getDimensionPixelSize(R.dimen.home_card_external_padding) * 3;
        int totalInternalPadding = context.getResources().getDimensionPixelSize(R.dimen.home_card_internal_padding) * 4;
        // This is the width one card gets: its share of the screen minus its share of the padding,
        // using integer division throughout. For example, a 1080 px screen with 3 cards per row,
        // 10 px external padding (30 in total) and 8 px internal padding (32 in total) gives
        // 1080/3 - 62/3 = 360 - 20 = 340 px.
        int projectedWidth = screen_width / cardPerRow - ((totalExternalPadding + totalInternalPadding) / cardPerRow);

        int projectedPeak = (int) Math.ceil(projectedWidth);

        // Cards narrower than the minimum_card_width resource get 2 columns; cards of equal or
        // greater width get 4.
        if(projectedPeak < context.getResources().getInteger(R.integer.minimum_card_width)){
            columns = 2;
        } else {
            columns = 4;
        }

        // When the dummy_value string resource equals "sw360", 2 columns are used whatever the
        // width.
        if(context.getString(R.string.dummy_value).equals("sw360")){
            columns = 2;
        }

        DisplayMetrics testMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(testMetrics);
        int testScreenVersion = testMetrics.widthPixels;

        if(!context.getString(R.string.dummy_value).equals("sw360")
                && testScreenVersion > context.getResources().getInteger(R.integer.minimum_wider_screen_version_size)){
            // wider screens keep the computed column count
        }
    }


    @Override
    public int getItemCount() {
        return items.size();                // Returns the items.size() as itemCount
    }

    @Override
    public int getItemViewType(int position) {
        Integer type = null;
        // Matching is by exact class name, so a subclass of one of these models matches none of
        // them and gets -1.
        if (items.get(position).getClass().getName().equals(PositionedTopic.class.getName())) {
            type = TopicKind.KIND_ONE;
        } else if (items.get(position).getClass().getName().equals(CommentWrapper.class.getName())) {
            type = TopicKind.KIND_TWO;
        } else if (items.get(position).getClass().getName().equals(TopicWrapper.class.getName())) {
            type = TopicKind.KIND_THREE;
        }

        return type != null ? type.intValue() : -1;
    }

    // Inflating layout and initializing those widgets
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        Integer type;

        type = TopicKind.KIND_ONE;
        // Each branch must use the same TopicKind constant as getItemViewType, so that the
        // inflated layout matches what onBindViewHolder writes into it.
        if (viewType == type.intValue()) {
            itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.community_topic_detail_section_new_layout, viewGroup, false);
        } else {
            type = TopicKind.KIND_TWO;
            if (viewType == type.intValue()) {
                itemView = LayoutInflater.
                        from(viewGroup.getContext()).
                        inflate(R.layout.community_topic_comment_section_new_layout, viewGroup, false);
            } else {
                type = TopicKind.KIND_THREE;
                if (viewType == type.intValue()) {
                    itemView = LayoutInflater.
                            from(viewGroup.getContext()).
                            inflate(R.layout.list_community_row_item_layout, viewGroup, false);
                }
            }
        }

        // The view type is passed on so that the holder builds only the sub-holder that fits this
        // layout.
        CommunityTopicViewHolder mh = new CommunityTopicViewHolder(itemView, viewType, context);

        return mh;
    }

    // Binding data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only CommunityTopicViewHolder
        // instances.
        CommunityTopicViewHolder cViewHolder = (CommunityTopicViewHolder) viewHolder;
        BaseModel baseModel = items.get(i);
        // Branches on the same exact class names as getItemViewType, so the sub-holder used here
        // is the one the holder built for this row's type.
        if (baseModel.getClass().getName().equals(PositionedTopic.class.getName())) {
            PositionedTopic positionedTopic = (PositionedTopic) baseModel;
            // The PositionedTopic's second value goes to bind as its position argument.
            cViewHolder.sectionHeader.bind(positionedTopic.topic, positionedTopic.position);
        } else if (baseModel.getClass().getName().equals(CommentWrapper.class.getName())) {
            CommentWrapper commentWrapper = (CommentWrapper) baseModel;
            boolean isLast = false;
            // Only the final item in the list hides its separator. With 3 items, i = 2 gives size
            // 3 == 2 + 1, so isLast is true.
            if (items.size() == i+1) {
                isLast = true;
            }

            cViewHolder.commentView.setComment(commentWrapper.comment);
            cViewHolder.commentView.setHideSeparator(isLast);

            cViewHolder.commentView.bind();
        } else if (baseModel.getClass().getName().equals(TopicWrapper.class.getName())) {
            TopicWrapper topicWrapper = (TopicWrapper) baseModel;

            cViewHolder.listItemView.getTitleView().setText(topicWrapper.topic.title);
            // The creation time is formatted by AppUtils.formatRelativeDate with the given pattern
            // and this context.
            cViewHolder.listItemView.getDateView().setText(AppUtils.formatRelativeDate(topicWrapper.topic.createdOn, "dd MMM yyyy, hh:mm aa", context));
            // The counts get fixed English suffixes, so a count of 12 shows as "12 Likes".
            cViewHolder.listItemView.getLikeCountView().setText(topicWrapper.topic.likeCount + " Likes");
            cViewHolder.listItemView.getCommentCountView().setText(topicWrapper.topic.commentCount + " Comments");

            ImageView thumbView = cViewHolder.listItemView.getImageView();

            // The thumbnail is made visible before Picasso loads topic.imageUrl into it.
            thumbView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(topicWrapper.topic.imageUrl).into(thumbView);
            cViewHolder.listItemView.item = topicWrapper.topic;
        }
    }


}
