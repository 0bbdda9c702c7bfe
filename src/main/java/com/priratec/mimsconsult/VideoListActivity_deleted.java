/*
 * Empty activity subclass that adds no behavior to AbstractActivity.
 */
package com.priratec.mimsconsult;

public class VideoListActivity_deleted extends AbstractActivity {
}
