/*
 * Request method of an Action, restored by name in ActionCreator.
 */
package com.pelvalia.data;

public enum HttpMethod { 
	GET     ,
	POST    ;
}
