/*
 * Empty final class with a package-private constructor, so it can be instantiated only within this
 * package.
 */
package com.priratec.mimsconsult.services.intentservices;

public final class ServiceCompanion {
    ServiceCompanion() {
    }
}
