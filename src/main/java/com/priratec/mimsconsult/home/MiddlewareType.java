/*
 * Tags the middleware a news request and its parsed items use; NONE means neither.
 */
package com.priratec.mimsconsult.home;

public enum MiddlewareType {

    NONE,
    PUB_MIDDLEWARE,
    TODAY_MIDDLEWARE
}
