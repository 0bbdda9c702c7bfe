package com.priratec.mimsconsult.services;

/**
 * Fetches the specialty record ({"Id"}) of a specialty channel for one of its disease
 * resources (the disease resource's "/Specialty") and hands the response map to the callback.
 */
public final class DrcSpecialtyTask extends DiseaseResourceTask {

    /** Expects email, token, version, the channel safe URL and the disease resource safe URL. */
    public DrcSpecialtyTask(ServiceCallback callback, ApiAction type) {
        super(callback, type, "/Specialty");
    }
}
