/*
 * Five news categories as enum constants, three clinical and two general.
 */
package com.priratec.mimsconsult.home;

public enum NewsCategory {

    CLINICAL_HIGHLIGHT,
    CLINICAL_SPECIAL_REPORT,
    CLINICAL_NEWS,
    GENERAL_HIGHLIGHT,
    GENERAL_NEWS
}
