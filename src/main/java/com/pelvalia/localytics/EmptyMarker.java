/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelvalia.localytics;

class EmptyMarker {
}
