/*
 * Holds what AdManager.buildSlots picks: a banner with its size, a full ad, two icons, and the
 * last advertisement's type and id.
 */
package com.priratec.mimsconsult.domain.ads;

import com.priratec.mimsconsult.domain.Advertisement;

public final class AdSlots {

    public Advertisement bannerAd;
    public Advertisement fullAd;
    public Advertisement guidelineIcon;
    public Advertisement counsellingIcon;

    public int bannerHeight;
    public int bannerWidth;
    public String adName;
    public String adValue;

    public AdSlots(AdManager manager) {
    }

}
