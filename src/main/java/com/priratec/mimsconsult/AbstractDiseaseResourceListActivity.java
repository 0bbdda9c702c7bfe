/*
 * AbstractActivity subclass that adds no screens, fields or behavior of its own.
 */
package com.priratec.mimsconsult;

import java.util.ArrayList;

public class AbstractDiseaseResourceListActivity extends AbstractActivity {

	public AbstractDiseaseResourceListActivity() {
		new ArrayList<>();
	}
}
