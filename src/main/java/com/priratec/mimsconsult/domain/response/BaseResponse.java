/*
 * Common serializable supertype for the response classes, declaring no members.
 */
package com.priratec.mimsconsult.domain.response;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {

}
