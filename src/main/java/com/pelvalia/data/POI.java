/*
 * Carries a point of interest's parsed values together with what the player changes while running,
 * such as distance, focus and the removal stage kept in State. The content part, POIObject, and
 * its Viewport can be written to and rebuilt from a Parcel. writeToParcel writes strings and
 * numbers in a fixed order and packs the booleans into one array, and the Parcel constructor reads
 * them back in that same order, so the two must always change together.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvalia.core.animation.Animations;

import java.util.EnumMap;
import java.util.Map;

/**
 * A point of interest as parsed by PoiParser, plus the runtime state the player keeps for it.
 */
public class POI {
    public String id;
    public String title;
    public String description;
    public String footnote;
    public int type;
    public String iconUrl;
    public String imageUrl;
    public POIObject poiObject;
    /** 1 icon, 2 flat content (image, video, html), 3 model. */
    public int contentKind;
    public Transform transform;
    public boolean hasAltitude;
    public float altitude;
    public boolean hasRelativeAltitude;
    public float relativeAltitude;
    public Action[] actions;
    public boolean inFocus;
    public boolean showSmallBiw = true;
    public boolean showBiwOnClick = true;
    public boolean showBiwOnAuto;
    public boolean hideActionsOnAuto;
    public boolean collapsedBiw;
    public int displayMode;
    public int alignMode;
    public int autoTriggerLevel;
    public int version;
    public Animations animations = Animations.fromJson(null);
    public Anchor anchor;
    /** Metres from the user; set by GeoPOI.updateLocation. */
    public int distance;
    /**
     * One State per POI, created with it; final, so the same object stays attached for the POI's
     * whole life.
     */
    public final State state = new State();

    /** Removal stage of the POI's node: 0 shown, 2 removal requested. */
    public static class State {
        /**
         * Starts at 0.
         */
        private int stage;

        public void setStage(int stage) {
            this.stage = stage;
        }

        /**
         * Any stage from 2 up counts as ready: 0 and 1 give false, 2 and 3 give true.
         */
        public boolean isReady() {
            return stage >= 2;
        }
    }

    public static class POIObject implements Parcelable {
        /**
         * Parcel readers find the creator through this public static field named CREATOR.
         */
        public static final Creator CREATOR = new POIObjectCreator();
        public String url;
        public String reducedUrl;
        public String previewImage;
        public String contentType;
        public float size = 1.0f;
        public boolean showLoadingIndicator = true;
        public boolean loopPlayback;
        public boolean autoPlayback = true;
        public boolean showPlaybackControls = true;
        public boolean allowFullscreenPlayback = true;
        public boolean fitInPopoutMode = true;
        public boolean pickable = true;
        public boolean visible = true;
        public Viewport viewport;
        public MaterialList override;
        /**
         * EnumMap keeps at most one handler per TriggerEvent and iterates in the enum's
         * declaration order. writeToParcel writes neither this map nor override, so after a Parcel
         * round trip the map is empty and override is null.
         */
        public final Map<TriggerEvent, EventHandler> eventHandlers = new EnumMap<TriggerEvent, EventHandler>(TriggerEvent.class);

        public POIObject() {
        }

        POIObject(Parcel p) {
            url = p.readString();
            reducedUrl = p.readString();
            previewImage = p.readString();
            contentType = p.readString();
            size = p.readFloat();
            // Eight slots to match the eight flags writeToParcel packs; readBooleanArray expects
            // the length that was written.
            boolean[] b = new boolean[8];
            p.readBooleanArray(b);
            showLoadingIndicator = b[0]; loopPlayback = b[1]; autoPlayback = b[2]; showPlaybackControls = b[3];
            allowFullscreenPlayback = b[4]; fitInPopoutMode = b[5]; pickable = b[6]; visible = b[7];
            // The class loader lets the Viewport's creator be found; a null viewport that was
            // written comes back as null.
            viewport = p.readParcelable(Viewport.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {
            p.writeString(url);
            p.writeString(reducedUrl);
            p.writeString(previewImage);
            p.writeString(contentType);
            p.writeFloat(size);
            // The index order here is the b[0] to b[7] order the constructor reads; adding a flag
            // means changing both places and the array size.
            p.writeBooleanArray(new boolean[] {showLoadingIndicator, loopPlayback, autoPlayback, showPlaybackControls,
                    allowFullscreenPlayback, fitInPopoutMode, pickable, visible});
            p.writeParcelable(viewport, flags);
        }
    }

    public static class Viewport implements Parcelable {
        public static final Creator CREATOR = new ViewportCreator();
        public int width;
        public int height;
        public boolean scalable = true;
        public boolean scrollable;
        public boolean interactive = true;

        public Viewport() {
        }

        Viewport(Parcel p) {
            width = p.readInt();
            height = p.readInt();
            // Three slots, read in the order writeToParcel packs them: scalable, scrollable,
            // interactive.
            boolean[] b = new boolean[3];
            p.readBooleanArray(b);
            scalable = b[0]; scrollable = b[1]; interactive = b[2];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {
            p.writeInt(width);
            p.writeInt(height);
            p.writeBooleanArray(new boolean[] {scalable, scrollable, interactive});
        }
    }
}
