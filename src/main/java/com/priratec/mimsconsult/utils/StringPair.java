/*
 * Serializable holder for a query string and its response string.
 */
package com.priratec.mimsconsult.utils;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class StringPair implements Serializable {
    public String query;
    public String response;
}
