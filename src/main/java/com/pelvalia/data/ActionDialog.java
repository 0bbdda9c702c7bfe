package com.pelvalia.data;

/**
 * The "showDialog" block of a POI response.
 */
public class ActionDialog {
    public String title;
    public String description;
    public String iconUrl;
    public Action[] actions;
}
