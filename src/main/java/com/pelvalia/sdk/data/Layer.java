/*
 * Immutable value holder: name, title and description are set once by the constructor without any
 * check, and the getters return them as given, nulls included.
 */
package com.pelvalia.sdk.data;

/**
 * A layer as the SDK client sees it.
 */
public class Layer {
    private final String name;
    private final String title;
    private final String description;

    public Layer(String name, String title, String description) {
        this.name = name;
        this.title = title;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
