package com.priratec.mimsconsult;

/**
 * What the drug search screen last asked the server for: a login retry repeats it.
 */
public final class SearchMode {
    public static final int SUGGESTION = 1;
    public static final int SEARCH = 2;
}
