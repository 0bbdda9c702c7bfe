package com.priratec.mimsconsult;

/**
 * Base of the disease resource centre screens: which of a disease's resource lists exist, and
 * which loading steps of the centre have run.
 */
public abstract class AbstractResourceCentreActivity extends AbstractActivity {
	protected AnalyticsTracker analyticsTracker;

	public boolean newsExists, clinicalExists, specialReportExists, multimediaExists, brandResourceExists,
			diseaseResourceExists, guidelineReferenceExists, conferenceHighlightExists;

	boolean itemLoaded, specialtyLoaded, newsLoaded, specialReportLoaded, clinicalLoaded, multimediaLoaded,
			guidelineReferencesLoaded, brandLoaded, conferenceLoaded;
}
