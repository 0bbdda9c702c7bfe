/*
 * Declares no methods; ImageLoadTask uses it only as the type of its callback field.
 */
package com.priratec.mimsconsult;

public interface ImageLoadCallback {
}
