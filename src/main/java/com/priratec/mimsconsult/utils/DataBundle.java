/*
 * Serializable container holding a map from string keys to string lists, plus a list of
 * AdvertisementPackage items.
 */
package com.priratec.mimsconsult.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import com.priratec.mimsconsult.domain.AdvertisementPackage;

@SuppressWarnings("serial")
public final class DataBundle implements Serializable {

    public HashMap<String, ArrayList<String>> groupedItems;
    public ArrayList<AdvertisementPackage> adsItems;

}
