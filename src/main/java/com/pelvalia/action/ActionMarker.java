/*
 * Declares an empty package-private class that has no members.
 */
package com.pelvalia.action;

class ActionMarker {
    
}
