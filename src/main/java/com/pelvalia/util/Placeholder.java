/*
 * Declares an empty package-private class with no members.
 */
package com.pelvalia.util;

class Placeholder {}
