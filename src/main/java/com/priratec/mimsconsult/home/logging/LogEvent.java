/*
 * Empty serializable type that LogUploadTask turns into the JSON body.
 */
package com.priratec.mimsconsult.home.logging;

import java.io.Serializable;

public final class LogEvent implements Serializable {
}
