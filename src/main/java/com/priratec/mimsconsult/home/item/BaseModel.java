/*
 * Serializable common supertype extended by several home item models.
 */
package com.priratec.mimsconsult.home.item;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
