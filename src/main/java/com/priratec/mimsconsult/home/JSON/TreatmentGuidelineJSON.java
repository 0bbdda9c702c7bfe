/*
 * Wraps a list of treatment guideline id strings; the list starts null.
 */
package com.priratec.mimsconsult.home.JSON;

import java.util.ArrayList;

public class TreatmentGuidelineJSON {

    public ArrayList<String> treatmentGuidelineIds;

}
