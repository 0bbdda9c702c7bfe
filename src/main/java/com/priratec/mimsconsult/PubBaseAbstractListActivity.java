/*
 * Base list activity holding loadMode, which starts at ViewModeIds.firstValue.
 */
package com.priratec.mimsconsult;

public class PubBaseAbstractListActivity extends AbstractActivity {

	protected int loadMode = ViewModeIds.firstValue;
}
