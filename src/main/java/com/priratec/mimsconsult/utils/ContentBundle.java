/*
 * Serializable holder for a content list's state: current position, count, titles, loaded flag and
 * advertisement packages, kept in public fields with no checks.
 */
package com.priratec.mimsconsult.utils;

import java.io.Serializable;
import java.util.ArrayList;

import com.priratec.mimsconsult.domain.AdvertisementPackage;

public final class ContentBundle implements Serializable {
    public int currentIndex;

    public int count;

    public ArrayList<String> titles;

    public boolean isLoaded;

    /**
     * Advertisement packages.
     */
    public ArrayList<AdvertisementPackage> advertisements;
}
