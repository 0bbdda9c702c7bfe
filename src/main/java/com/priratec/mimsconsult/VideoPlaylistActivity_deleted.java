/*
 * Empty activity subclass that adds no behavior to AbstractActivity.
 */
package com.priratec.mimsconsult;

public class VideoPlaylistActivity_deleted extends AbstractActivity {
}
