/*
 * Feeds a RecyclerView home screen from a list of BaseModel items, and the exact class of each
 * item picks one of six view types. getItemViewType maps the class to a number, onCreateViewHolder
 * inflates a layout for that number and wraps it in an ItemViewHolder, and onBindViewHolder fills
 * the matching sub-holder from the model. The constructor measures the screen once to fix the
 * grid's column count (2 or 4) and to decide whether the wider group layout is used, and both
 * values are read again at create and bind time. A shared color cursor gives each image a
 * placeholder background while Picasso loads the picture.
 */
package com.priratec.mimsconsult.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.priratec.library.HomeCardItem;
import com.priratec.mimsconsult.home.ContentMode;
import com.priratec.mimsconsult.home.cards.PlaceholderViewHolder;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.ChannelEntry;
import com.priratec.mimsconsult.home.item.EmptyModel;
import com.priratec.mimsconsult.home.item.FilterSet;
import com.priratec.mimsconsult.home.item.HomeSection;
import com.priratec.mimsconsult.home.item.NewsHolder;
import com.priratec.mimsconsult.home.item.NewsRequest;
import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public final class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference: the constructor stores the caller's list, so later changes by the caller
     * are what getItemCount and binding see.
     */
    private ArrayList<BaseModel> items;
    private Context context;
    /**
     * After the constructor this is 2 or 4; it sets both the grid layout chosen in
     * onCreateViewHolder and the card width computed in onBindViewHolder, so the two stay
     * consistent.
     */
    private int columnCount = -1;
    private boolean isWiderScreen = false;

    private String[] cardColors = new String[]{
            "#ccc4b9",
            "#f2d7d0",
            "#d5e0dc",
            "#e4d8a8",
            "#ecddc0",
            "#d5ccc3"
    };

    /**
     * Cursor into cardColors that persists across binds, so a recycled row can get a different
     * color each time it is bound.
     */
    private int colorIndex = 0;

    /**
     * Advances the cursor before reading, so the first call returns index 1, not 0; the sequence
     * runs 1,2,3,4,5,0,1,… and wraps after the last entry.
     */
    private String nextColor() {

        if(colorIndex == cardColors.length - 1) {

            // Reset to the first color
            colorIndex = 0;

        } else {

            colorIndex++;
        }

        return cardColors[colorIndex];
    }

    private Queue<RequestCreator> pendingRequests;

    /**
     * The context must be an Activity, because it is cast to one here to read the window's display
     * metrics.
     */
    public HomeAdapter(ArrayList<BaseModel> listItems, Context context) {

        pendingRequests = new LinkedList<>();

        this.items = listItems;
        this.context = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(displayMetrics);


        int width = displayMetrics.widthPixels;
        int basisColumnCount = context.getResources().getInteger(R.integer.cards_per_row);
        int binding = context.getResources().getDimensionPixelSize(R.dimen.home_card_external_padding);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.home_card_internal_padding);
        // Width of one card: the screen split into basisColumnCount parts, minus that share of the
        // outer and inner padding, using integer division. For example, width 1080, 4 columns,
        // binding 16 and padding 10 give 270 - 88/4 = 248.
        int computedWidth = ((width / basisColumnCount) - (3 * binding + 4 * padding) / basisColumnCount);

        // Cards narrower than minimum_card_width drop the grid to two columns; otherwise it uses
        // four.
        columnCount = computedWidth < context.getResources().getInteger(R.integer.minimum_card_width) ? 2 : 4;

        boolean is_600_to_diff = !context.getString(R.string.dummy_value).equals("sw360");

        // When the dummy_value string resource equals "sw360", two columns are forced whatever the
        // computed width.
        columnCount = is_600_to_diff ? columnCount : 2;


        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // The wider group layout needs both a dummy_value other than "sw360" and a pixel width
        // above minimum_wider_screen_version_size.
        isWiderScreen = !context.getString(R.string.dummy_value).equals("sw360") && screenWidth > context.getResources().getInteger(R.integer.minimum_wider_screen_version_size);


        Configuration config = new Configuration();
        config.locale = com.priratec.analytics.ServiceUrls.applyLocale();

        // Applies the locale returned by applyLocale() to the context's resources, which changes
        // later resource lookups through this context.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the live queue itself, so callers and the adapter share the same instance.
     */
    public Queue<RequestCreator> getPendingRequests() {
        return pendingRequests;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types: 0 group, 1 header, 2 list item, 3 grid, 4 loader, 6 news detail
    @Override
    public int getItemViewType(int position) {

        // Matches on exact class name, so subclasses of these models do not match. Any other class
        // keeps -1, which gets the default layout and no sub-holder. The classes are distinct, so
        // at most one check sets result.
        int result = -1;

        if ( this.items.get( position ).getClass().getName().equals( NewsHolder.class.getName() ) ) {
            result = 0;
        }

        if ( this.items.get( position ).getClass().getName().equals( com.priratec.mimsconsult.home.item.HomeSection.class.getName() ) ) {
            result = 1;
        }

        if ( this.items.get( position ).getClass().getName().equals( NewsRequest.class.getName() ) ) {
            result = 2;
        }

        if ( this.items.get( position ).getClass().getName().equals( FilterSet.class.getName() ) ) {
            result = 3;
        }

        if ( this.items.get( position ).getClass().getName().equals( EmptyModel.class.getName() ) ) {
            result = 4;
        }

        if ( this.items.get( position ).getClass().getName().equals( ChannelEntry.class.getName() ) ) {
            result = 6;
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Each branch below uses only the sub-holder that ItemViewHolder built for this view type.
        // The class checks here must therefore stay in step with getItemViewType and the
        // ItemViewHolder constructor, or the needed field is null.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        BaseModel model = this.items.get( position );


        if ( model.getClass().getName().equals( NewsHolder.class.getName() ) ) {

            NewsHolder groupModel = (NewsHolder) model;

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getMetrics(metrics);

            // Screen width and badge flag are assigned before bind() is called, and the width is
            // re-read on every bind.
            holder.groupHolder.screenWidth = metrics.widthPixels;

            holder.groupHolder.badgeEnabled = isWiderScreen;

            holder.groupHolder.bind( groupModel );
        }


        if ( model.getClass().getName().equals( com.priratec.mimsconsult.home.item.HomeSection.class.getName() ) ) {

            com.priratec.mimsconsult.home.item.HomeSection headerItem = (com.priratec.mimsconsult.home.item.HomeSection) model;

            TextView titleView = holder.headerHolder.getTitleView();
            titleView.setText( headerItem.title );
            // The section's priority value is used directly as the text gravity, and its
            // visibility flag turns all-caps on or off.
            titleView.setGravity( headerItem.getPriority() );
            titleView.setAllCaps(headerItem.isVisible());
        }

        if ( model.getClass().getName().equals( NewsRequest.class.getName() ) ) {

            NewsRequest item = (NewsRequest ) model;

            // Expanded requests have their country name parsed as HTML; collapsed ones show the
            // raw string.
            if ( item.expanded ) {

                holder.listHolder.getTitleView().setText( Html.fromHtml( item.countryName  ) );

            } else {

                holder.listHolder.getTitleView().setText( item.countryName  );
            }

            holder.listHolder.getDescriptionView().setText( item.channel );
            holder.listHolder.setUrl( item.topicId );
            holder.listHolder.setPosition( position );
            holder.listHolder.setSubtitle( item.title );
            holder.listHolder.setCategory( item.subtitle );

            ImageView imageView = holder.listHolder.getImageView();
            // Clearing the drawable first stops a recycled view from showing the previous row's
            // image until Picasso finishes. The color then fills the space in the meantime.
            imageView.setImageDrawable( null );

            imageView.setBackgroundColor( Color.parseColor( nextColor() ) );

            Picasso
                    .with( context )
                    .load( item.portalType )
                    .into( imageView );

            TextView navigatorView = holder.listHolder.getNavigatorView();

            // Both visible branches set VISIBLE explicitly because a recycled view may have been
            // set to GONE by an earlier bind.
            if ( item.pageSize == ContentMode.SUMMARY ) {

                navigatorView.setText( R.string.str_previous );
                navigatorView.setVisibility( View.VISIBLE );

            } else if ( item.pageSize == ContentMode.DETAIL ) {

                navigatorView.setText( R.string.str_next );
                navigatorView.setVisibility( View.VISIBLE );

            } else {

                /*

                Hide field the navigation link if the request has neither summary nor detail modes.

                */

                navigatorView.setVisibility( View.GONE );
            }
        }


        if ( model.getClass().getName().equals( FilterSet.class.getName() ) ) {

            FilterSet gridItem = (FilterSet ) model;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getMetrics(displayMetrics);

            final int width = displayMetrics.widthPixels;

            final int binding = context.getResources().getDimensionPixelSize(R.dimen.home_card_external_padding);
            final int padding = context.getResources().getDimensionPixelSize(R.dimen.home_card_internal_padding);

            // Same card-width formula as the constructor but with the final columnCount. The
            // division is done in int before widening to double, so the ceil below does not change
            // the value.
            final double size = (width / columnCount) - ((3 * binding) + (4 * padding)) / columnCount;

            final int recommendedWidth = (int) Math.ceil( size );
            // Heights follow from the width. For example, a width of 248 gives image 298 (ceil of
            // 297.6), card 298 + 2·padding = 318 with padding 10, and image-area height
            // ceil(127.2) = 128.
            final int imageLayoutHeight = (int) Math.ceil( recommendedWidth * 1.20 );
            final int cardLayoutHeight = imageLayoutHeight + (padding * 2);
            final int calculatedImageLayoutHeight = (int) Math.ceil( cardLayoutHeight * 0.40);

            HomeCardItem titleView = holder.gridHolder.getTitleView();

            // All four cells in the row get the same width, image height and card height, so a row
            // with missing entries keeps its layout.
            titleView.getArticleImage().getLayoutParams().width = recommendedWidth;

            int setBodyTitleViewHeight = calculatedImageLayoutHeight;

            // A computed image height of 193px is bumped to 198px
            if ( setBodyTitleViewHeight == 193 ) setBodyTitleViewHeight = 198;

            titleView.getArticleImage().getLayoutParams().height = setBodyTitleViewHeight;

            titleView
                    .getTextLayout()
                    .getLayoutParams()
                    .width = recommendedWidth;

            titleView
                    .getCardLayout()
                    .getLayoutParams()
                    .height = cardLayoutHeight;

            // The first cell always binds the country entry; the other three check for null and
            // call reset() on their cell when there is no entry.
            titleView.setCardId(gridItem.country.cardId);
            titleView.setArticleTitle(gridItem.country.title);
            titleView.setArticleDesc(gridItem.country.description);
            titleView.getArticleImage().setImageDrawable(null);
            // Each populated card advances the shared color cursor, so a grid row uses one to four
            // colors in sequence.
            titleView.getArticleImage().setBackgroundColor( Color.parseColor( nextColor() ) );
            titleView.specialReport = gridItem.country.specialReport;

            // Called after the title and description are set, so the text it works on is current.
            titleView.ellipsizeOnLayout();

            Picasso
                    .with( context )
                    .load( gridItem.country.imageUrl )
                    .into( titleView.getArticleImage() );

            titleView.showCard();

            HomeCardItem descView = holder.gridHolder.getDescriptionView();

            descView.getArticleImage().getLayoutParams().width = recommendedWidth;

            descView.getArticleImage().getLayoutParams().height = setBodyTitleViewHeight;

            descView
                    .getTextLayout()
                    .getLayoutParams()
                    .width = recommendedWidth;

            descView
                    .getCardLayout()
                    .getLayoutParams()
                    .height = cardLayoutHeight;

            if ( gridItem.channel != null ) {

                descView.setCardId(gridItem.channel.cardId);
                descView.setArticleTitle(gridItem.channel.title);
                descView.setArticleDesc(gridItem.channel.description);
                descView.getArticleImage().setImageDrawable(null);
                descView.getArticleImage().setBackgroundColor( Color.parseColor( nextColor() ) );
                descView.specialReport = gridItem.channel.specialReport;

                descView.showCard();

                new StringBuilder().append( "Image Layout Width: " ).append( descView.getImageLayout().getWidth());

                Picasso
                        .with( context )
                        .load( gridItem.channel.imageUrl )
                        .into( descView.getArticleImage() );

            } else {

                descView.reset();
            }

            // Runs after either set-up or reset(), so an emptied cell is also laid out.
            descView.ellipsizeOnLayout();

            HomeCardItem imageView = holder.gridHolder.getImageView();

            imageView.getArticleImage().getLayoutParams().width = recommendedWidth;

            imageView.getArticleImage().getLayoutParams().height = setBodyTitleViewHeight;

            imageView.getCardLayout().getLayoutParams().height = cardLayoutHeight;

            imageView
                    .getTextLayout()
                    .getLayoutParams()
                    .width = recommendedWidth;

            if ( gridItem.topic != null ) {

                imageView.setCardId(gridItem.topic.cardId);
                imageView.setArticleTitle(gridItem.topic.title);
                imageView.setArticleDesc(gridItem.topic.description);
                imageView.getArticleImage().setImageDrawable(null);
                imageView.getArticleImage().setBackgroundColor( Color.parseColor( nextColor() ) );
                imageView.specialReport = gridItem.topic.specialReport;

                imageView.showCard();

                new StringBuilder().append( "Image Layout Width: " ).append( imageView.getImageLayout().getWidth());

                Picasso
                        .with( context )
                        .load( gridItem.topic.imageUrl )
                        .into( imageView.getArticleImage() );

            } else {

                imageView.reset();
            }

            imageView.ellipsizeOnLayout();

            HomeCardItem keywordView = holder.gridHolder.getNavigatorView();

            keywordView.getArticleImage().getLayoutParams().width = recommendedWidth;

            keywordView.getArticleImage().getLayoutParams().height = setBodyTitleViewHeight;

            keywordView
                    .getCardLayout()
                    .getLayoutParams()
                    .height = cardLayoutHeight;

            keywordView
                    .getTextLayout()
                    .getLayoutParams()
                    .width = recommendedWidth;

            if ( gridItem.keyword != null ) {

                keywordView.setCardId(gridItem.keyword.cardId);
                keywordView.setArticleTitle(gridItem.keyword.title);
                keywordView.setArticleDesc(gridItem.keyword.description);
                keywordView.getArticleImage().setImageDrawable(null);
                keywordView.getArticleImage().setBackgroundColor( Color.parseColor( nextColor() ) );
                keywordView.specialReport = gridItem.keyword.specialReport;

                keywordView.showCard();

                new StringBuilder().append( "Image Layout Width: " ).append( keywordView.getImageLayout().getWidth());

                Picasso
                        .with( context )
                        .load( gridItem.keyword.imageUrl )
                        .into( keywordView.getArticleImage() );

            } else {

                keywordView.reset();
            }

            keywordView.ellipsizeOnLayout();

            // The second row is made visible first because a recycled holder may have hidden it.
            // getSecondRowLayout() can return null, so both uses are guarded.
            if ( holder.gridHolder.getSecondRowLayout() != null ) {

                holder.gridHolder.getSecondRowLayout().setVisibility( View.VISIBLE );
            }

            // The second row is hidden only when both of its entries, topic and keyword, are
            // absent.
            if ( ( gridItem.topic == null && gridItem.keyword == null ) ) {

                if ( holder.gridHolder.getSecondRowLayout() != null ) {

                    holder.gridHolder.getSecondRowLayout().setVisibility( View.GONE );
                }
            }
        }


        if ( model.getClass().getName().equals( EmptyModel.class.getName() ) ) {

            PlaceholderViewHolder mHeaderHolder = holder.loaderHolder;
            mHeaderHolder.getTitleView();
        }

        if ( model.getClass().getName().equals( ChannelEntry.class.getName() ) ) {

            ChannelEntry _model = (ChannelEntry) model;
            // The detail holder receives the whole entry and does its own loading.
            holder.newsDetailHolder.loadArticle( _model );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = null;

        new SessionPreferences( context ).getUserProfile( );

        if ( viewType == 0 ) {

            // The group layout choice uses the isWiderScreen flag fixed in the constructor, the
            // same flag sent to the holder as badgeEnabled at bind.
            if ( isWiderScreen ) {

                view = LayoutInflater.from( viewGroup.getContext() )
                        .inflate( R.layout.group_item_home_wider_version_nc, viewGroup, false );

            } else {

                view = LayoutInflater.from( viewGroup.getContext() )
                        .inflate( R.layout.group_item_home_nc, viewGroup, false );
            }
        } else if ( viewType == 1 ) {

            view = LayoutInflater.from( viewGroup.getContext() )
                    .inflate( R.layout.header_item_home, viewGroup, false );
        } else if ( viewType == 2 ) {

            view = LayoutInflater.from( viewGroup.getContext() )
                    .inflate( R.layout.list_row_item_home, viewGroup, false );
        } else if ( viewType == 3 ) {

            // Picks the row layout from columnCount, which must agree with the card width computed
            // in onBindViewHolder.
            if ( columnCount == 2 ) {

                view = LayoutInflater.from( viewGroup.getContext() )
                        .inflate( R.layout.grid_row_item_home_two_column_per_row, viewGroup, false );
            } else {

                view = LayoutInflater.from( viewGroup.getContext() )
                        .inflate( R.layout.grid_row_item_home_four_column_per_row, viewGroup, false );
            }
        } else if ( viewType == 4 ) {

            view = LayoutInflater.from( viewGroup.getContext() )
                    .inflate( R.layout.loader_item_layout, viewGroup, false );
        } else if ( viewType == 6 ) {

            view = LayoutInflater.from( viewGroup.getContext() )
                    .inflate( R.layout.webview_item_layout, viewGroup, false );

        } else {

            // Default layout for any other view type.

            view = LayoutInflater.from( viewGroup.getContext() )
                    .inflate( R.layout.row_item_home, viewGroup, false );
        }


        return new ItemViewHolder( view, viewGroup, viewType, context );
    }

}
