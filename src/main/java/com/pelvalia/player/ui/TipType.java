/*
 * Enumerates the tips, each with an icon resource, a title resource and a list of hint strings,
 * one of which is picked at random. An icon of 0 marks the tips whose picture TipView takes from a
 * camera image.
 */
package com.pelvalia.player.ui;

import com.pelvalia.player.R;

import java.util.Random;

enum TipType {
	POINT_BACK_AT_PAGE(R.drawable.layar_tip_point_back_at_page, R.string.tip_point_back, R.string.tip_point_back_hint),
	NOTHING_FOUND_1(R.drawable.layar_tip_nothing_found_1, R.string.tip_nothing_found, R.string.tip_nothing_found_hint_1),
	NOTHING_FOUND_2(R.drawable.layar_tip_nothing_found_2, R.string.tip_nothing_found, R.string.tip_nothing_found_hint_2),
	NOTHING_FOUND_3(0, R.string.tip_nothing_found, R.string.tip_nothing_found_hint_3, R.string.tip_nothing_found_hint_4, R.string.tip_nothing_found_hint_5),
	NOTHING_FOUND_3_SDK(0, R.string.tip_nothing_found, R.string.tip_nothing_found_hint_3, R.string.tip_nothing_found_hint_4);
	
	int iconRes, titleRes;
	private int[] hintRes;
	
	/**
	 * The hints are varargs, so each constant lists as many as it needs.
	 */
	TipType(int iconRes, int titleRes, int... hintRes) {
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.hintRes = hintRes;
	}
	
	/**
	 * Returns 0 when there are no hints; otherwise NOTHING_FOUND_3, with three hints, draws an
	 * index from 0 to 2.
	 */
	final int pickHintRes() {
		if (this.hintRes.length == 0) {
			return 0;
		}

		Random rnd = new Random();
		int idx = rnd.nextInt(this.hintRes.length);
		return this.hintRes[idx];
	}
}
