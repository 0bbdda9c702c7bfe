package com.priratec.mimsconsult;

/**
 * The report lists MultimediaListActivity.loadByType can load.
 */
final class ListType {
	public static final int MULTIMEDIA = 1;
	public static final int DISEASE_FOCUS = 2;
}
