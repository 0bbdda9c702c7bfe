/*
 * Shows the coach mark overlay layout and closes it on any tap on its main layout.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import in.mimsconsult.mims.com.R;

public class CoachMarkActivity extends AbstractActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coachmark_layout);
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		// The whole layout is clickable, so a tap anywhere dismisses the hints.
		mainLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
