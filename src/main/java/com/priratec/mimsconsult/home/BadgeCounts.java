package com.priratec.mimsconsult.home;

import java.io.Serializable;

/**
 * Unread counts of the drawer's news sections, and whether each section was opened since.
 */
public class BadgeCounts implements Serializable {
    public int generalNewsCount;
    public int clinicalNewsCount;
    public int specialReportCount;
    public int conferenceCount;
    public boolean generalNewsOpened;
    public boolean clinicalNewsOpened;
    public boolean specialReportOpened;
}
