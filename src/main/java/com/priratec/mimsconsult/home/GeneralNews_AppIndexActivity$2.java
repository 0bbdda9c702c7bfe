package com.priratec.mimsconsult.home;

import android.widget.SeekBar;

import com.priratec.mimsconsult.utils.SessionPreferences;

final class GeneralNews_AppIndexActivity$2 implements SeekBar.OnSeekBarChangeListener
{
	private GeneralNews_AppIndexActivity activity;
	private int progress = 0;

	GeneralNews_AppIndexActivity$2(GeneralNews_AppIndexActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		// Maps progress 0–100 linearly onto the font range, truncating. For example, min 12, max
		// 20 and progress 50 give 16.
		progress = seekBar.getProgress();
		final int size = activity.minFontSize + ((activity.maxFontSize - activity.minFontSize) * progress / 100);
		SessionPreferences pref2 = new SessionPreferences(activity.getApplicationContext());
		// The size is stored and sent as an offset from the minimum, 4 in that example.
		pref2.setNewsFontSize(size - activity.minFontSize);
		pref2.setSeekBarValue(progress);

		// Null slots are skipped. Each page is resized, then its document length is measured
		// again.
		for (int i = 0; i < activity.webViews.size(); i++)
		{
			final TopicDetailHTML5WebView webView = activity.webViews.get(i);
			if (webView != null)
			{
				webView.loadUrl("javascript:setSize(" + Integer.toString(size - activity.minFontSize) + ");init();");
				webView.loadUrl("javascript:getLengthDocument();");
			}

		}
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Progress is recorded here and read again from the bar when the touch ends, where it is applied.
		this.progress = progress;
	}

}
