package com.priratec.mimsconsult.home;

import android.content.Context;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.utils.AppUtils;

import in.mimsconsult.mims.com.R;

import java.io.Serializable;

/**
 * List row model built from a News. It is Serializable so lists of it can be passed through
 * fragment arguments.
 */
public final class NewsItem implements Serializable {

    public boolean ready = false;

    /**
     * An ID that uniquely identifies the topic
     */
    public String id;

    /**
     * An URL for the thumbnail image
     */
    public  String thumbnailUrl;

    /**
     * A string containing a relative date of the News item
     */
    public String date;

    /**
     * A string containing the channel Id
     */
    public String channelId;

    /**
     * A string containing the headline of the News item
     */
    public String headline;

    public MiddlewareType source;

    public boolean clinicalReport;


    /**
     * NewsItem constructor: Takes in parameters and sets the corresponding attributes
     *
     * @param news            A News object containing News data
     * @param ctx             Context used for formatting the date
     */
    public NewsItem(News news, Context ctx) {
        this.id = news.id;


        if (news.coverImageItems.size() != 0) {
            this.thumbnailUrl = news.coverImageItems.get(0).originalThumbnailImageUrl;
        } else {
        }


        // Overwrites the value set above, so the square thumbnail wins. With no cover images,
        // thumbnailUrl stays null.
        if (news.coverImageItems.size() != 0) {
            this.thumbnailUrl = news.coverImageItems.get(0).squareThumbnailImageUrl;
        } else {
        }


        if (news.headlineBait.toLowerCase().startsWith("this article")) {

        }


        // date stays null without a publish date. If formatting throws, the raw publishDate string
        // is used.
        if (news.publishDate != null) {
            try {
                date = AppUtils.formatRelativeDate(news.publishDate, "dd MMM, hh:mm aa", ctx);
            } catch (Exception ex) {
                ex.printStackTrace();
                date = news.publishDate;
            }
        }


        this.channelId = news.mimsChannelId;
        this.headline = news.headlineBait;
        this.ready = true;

        this.source = news.server_source;


        // topicFlag may be null. Clinical special reports get an empty date so none is displayed.
        if(news.topicFlag != null) {
            if (news.topicFlag.equals(NewsCategory.CLINICAL_SPECIAL_REPORT.toString())) {
                this.clinicalReport = true;
                this.date = "";

            }
        }

    }


    /**
     * Ranks 1 to 3 use gold and higher ranks use silver. The headline gets an HTML prefix, so call
     * this once per item or the prefix repeats.
     */
    public final void applyRank(Context ctx, int rank) {
        int rankColour = R.color.ranking_gold;

        if(rank > 3) {
            rankColour = R.color.ranking_silver;
        }

        // getColor returns an int, so %s inserts it as a decimal number. Example: rank 2 gives
        // "<b>#2</b>" before the headline.
        headline = String.format("<font color='%s'><b>#%s</b></font> %s", ctx.getResources().getColor(rankColour), rank, headline);

        ready = true;
    }

}
