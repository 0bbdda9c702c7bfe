/*
 * Enumerates six news categories, from NEW_CME through GENERAL_NEWS.
 */
package com.priratec.mimsconsult.utils;

public enum NewsCategory {
    NEW_CME,
    SPECIAL_REPORT,
    CONFERENCE_REPORT,
    DISEASE_FOCUS,
    MEDICAL_EVENTS,
    GENERAL_NEWS
}
