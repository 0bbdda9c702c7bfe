package com.priratec.mimsconsult.services.intentservices;

public final class ServiceCompanion {
    private ServiceCompanion() {
    }

    /**
     * The byte argument is ignored, and both constructors leave the object the same.
     */
    public ServiceCompanion(byte marker) {
        this();
    }
}
