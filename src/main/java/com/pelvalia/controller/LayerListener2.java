package com.pelvalia.controller;

import java.util.List;

/**
 * Source of a layer's POIs, nearest first.
 */
public interface LayerListener2 {
    List getSortedPois();
}
