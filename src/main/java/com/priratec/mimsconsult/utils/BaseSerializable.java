package com.priratec.mimsconsult.utils;

import java.io.Serializable;

/**
 * Parent class of serializable models.
 */
@SuppressWarnings("serial")
public class BaseSerializable implements Serializable {
}
