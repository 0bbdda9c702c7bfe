package com.priratec.mimsconsult.home;

import android.content.Context;

import com.priratec.mimsconsult.home.item.FilterItem;
import com.priratec.mimsconsult.home.item.FilterSet;

import java.io.File;
import java.util.ArrayList;

/**
 * A cache for thumbnail images and other related functions
 *
 */
public final class ThumbnailCache {

    /**
     * Context is needed for SDK calls
     */
    private Context context;

    public ThumbnailCache() {
    }

    /**
     * Constructor that initializes the context
     *
     * @param context Application context is needed for SDK calls
     */
    public ThumbnailCache(Context context) {
        this.context = context;
    }

    /*
     * Public Methods
     */

    /**
     * Groups the given news items into rows of up to four items each
     *
     * @param topicItems ArrayList of news items
     * @return ArrayList of FilterSets
     */
    public static ArrayList<FilterSet> buildRows(ArrayList<NewsItem> topicItems) {
        // Groups items in runs of four, filled positionally into country, channel, topic and
        // keyword. Example: 6 items give 2 rows, [0,1,2,3] and [4,5,null,null]. An empty input
        // gives an empty list.
        ArrayList<FilterSet> filterSets = new ArrayList<>();

        ArrayList<FilterItem> filterItems = new ArrayList<>();

        for (int i = 0; i < topicItems.size(); i++) {
            NewsItem topicItem = topicItems.get(i);

            FilterItem filterItem = new FilterSet().copyFrom(topicItem);

            filterItems.add(filterItem);
        }

        // i is also advanced inside the body, so each pass consumes up to four items before the
        // header's i++ moves to the next group.
        for (int i = 0; i < filterItems.size(); i++) {
            FilterSet filterSet = new FilterSet();

            filterSet.country = filterItems.get(i);

            if (++i < filterItems.size()) {
                filterSet.channel = filterItems.get(i);
            }
            if (++i < filterItems.size()) {
                filterSet.topic = filterItems.get(i);
            }
            if (++i < filterItems.size()) {
                filterSet.keyword = filterItems.get(i);
            }

            filterSets.add(filterSet);
        }


        return filterSets;
    }

    /**
     * Deletes folder recursively
     *
     * @param fileOrDirectory File to deleteRecursive
     * @return returns true if successful, false otherwise
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory. Stops at
        // the first failure and returns false, leaving the remaining entries in place.
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();

            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));

                if (!success) {
                    return false;
                }
            }
        }

        return fileOrDirectory.delete();
    }

    /**
     * Creates the thumbnail directory if missing, otherwise empties it
     *
     */
    public final void resetThumbnailDir(int viewType) {
        // Only ViewType.LIST yields a path. Needs the Context constructor.
        String directoryPath = null;

        if (viewType == ViewType.LIST) {
            directoryPath = context.getFilesDir().getAbsolutePath() + "/thumbnail_images/";
        }

        File directory = new File(directoryPath);

        if (!directory.exists()) {
            directory.mkdir();
        } else {
            // deleteRecursive also removes the directory itself, so it is created again right
            // after this call.
            deleteRecursive(directory);
            directory.mkdir();
        }
    }


}
