package com.priratec.mimsconsult.utils.cache.model;

import java.io.Serializable;

/**
 * A cached conference list.
 */
public class CacheEntryList implements Serializable {
}
