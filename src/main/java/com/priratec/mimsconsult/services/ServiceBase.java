package com.priratec.mimsconsult.services;

/**
 * Base interface for service callbacks.
 *
 */
public interface ServiceBase {

}
