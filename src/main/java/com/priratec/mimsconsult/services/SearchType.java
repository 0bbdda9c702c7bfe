/*
 * Picks how SearchTask builds its request; NONE is the default until a type is set.
 */
package com.priratec.mimsconsult.services;

public enum SearchType {
	NONE,
	DRUG,
	DISEASE_RESOURCE
	
}
