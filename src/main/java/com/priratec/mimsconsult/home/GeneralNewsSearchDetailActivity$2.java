package com.priratec.mimsconsult.home;

import android.view.View;

/**
 * Runs initRecyclerView on the UI thread with the view, JSON and topic captured when it was
 * posted.
 */
final class GeneralNewsSearchDetailActivity$2 implements Runnable
{
	private GeneralNewsSearchDetailActivity activity;
	private View view;
	private String result;
	private String topic;

	GeneralNewsSearchDetailActivity$2(GeneralNewsSearchDetailActivity activity, View view, String result, String topic)
	{
		this.activity = activity;
		this.view = view;
		this.result = result;
		this.topic = topic;
	}

	@Override
	public final void run()
	{
		activity.initRecyclerView(view, result, topic);
	}

}
