package com.priratec.mimsconsult.utils.cache.model;

import com.priratec.mimsconsult.domain.pub.SpecialReport;
import com.priratec.mimsconsult.utils.BaseSerializable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A cached page of special reports (multimedia), with the detail JSON of the articles already
 * opened, keyed by article title.
 */
public class SpecialReportCursorPage extends BaseSerializable {
    public ArrayList<SpecialReport> items;
    public HashMap<String, String> cachedDetails;
}
