/*
 * Contract for models built from loosely typed maps: standardizeMap normalizes the input, and
 * getInstance returns a model parsed from it.
 */
package com.priratec.mimsconsult.domain;

import java.io.Serializable;
import java.util.HashMap;

public abstract class DomainModel implements Serializable{

	protected static final long serialVersionUID = 1L;

	public abstract DomainModel getInstance(HashMap<String, Object> map);

	public abstract HashMap<String, Object> standardizeMap(HashMap<String, Object> map);
}
