package com.priratec.mimsconsult.utils.cache.model;

import java.io.Serializable;

/**
 * A cached page of special reports.
 */
public class SpecialReportCursorPage implements Serializable {
}
