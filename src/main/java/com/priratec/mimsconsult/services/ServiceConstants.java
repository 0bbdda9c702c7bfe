package com.priratec.mimsconsult.services;

/**
 * What DiseaseResourceFetcher lists disease resources by: a specialty channel (also from a
 * service link) or a brand.
 */
public final class ServiceConstants {
    public static final int SPECIALTY = 1;
    public static final int BRAND = 2;
    public static final int SERVICE_CONTEXT = 3;

    private ServiceConstants() {
    }
}
