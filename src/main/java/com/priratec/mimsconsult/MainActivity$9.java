package com.priratec.mimsconsult;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.priratec.mimsconsult.home.NewsSearchParams;

import in.mimsconsult.mims.com.R;

final class MainActivity$9
	implements Runnable
{

	private NewsSearchParams notice;
	final MainActivity activity;

	MainActivity$9(MainActivity mainactivity, NewsSearchParams newssearchparams)
	{
		activity = mainactivity;
		notice = newssearchparams;
	}

	@Override
	public final void run()
	{
		MainActivity.alertBuilder = new AlertDialog.Builder(activity);
		MainActivity.alertBuilder.setMessage(notice.message);
		MainActivity.alertBuilder.setIcon(R.drawable.home_notification);
		MainActivity.alertBuilder.setCancelable(false);
		// Plain message alerts without a link only get an OK button
		if (notice.payload.type.toLowerCase().equals("custommessage") || notice.payload.type.toLowerCase().equals("simplealert"))
			if (notice.payload.link == null)
			{
				MainActivity.alertBuilder.setNegativeButton(activity.getString(R.string.str_ok), new OkClickListener(notice));
				MainActivity.alertBuilder.show();
				return;
			}
		final NewsSearchParams pushAlert = notice;
		MainActivity.alertBuilder.setPositiveButton(activity.getString(R.string.str_open), new OpenClickListener(pushAlert));
		MainActivity.alertBuilder.setNegativeButton(activity.getString(R.string.str_cancel), new CancelClickListener());
		MainActivity.alertBuilder.show();
	}

	private class OkClickListener
		implements DialogInterface.OnClickListener
	{

		private final NewsSearchParams pushAlert;

		OkClickListener(NewsSearchParams newssearchparams)
		{
			pushAlert = newssearchparams;
		}

		@Override
		public final void onClick(DialogInterface dialoginterface, int i)
		{
			MainActivity.access$8300(activity, pushAlert.payload);
			dialoginterface.cancel();
		}
	}


	private class OpenClickListener
		implements DialogInterface.OnClickListener
	{

		private final NewsSearchParams pushAlert;

		OpenClickListener(NewsSearchParams newssearchparams)
		{
			pushAlert = newssearchparams;
		}

		@Override
		public final void onClick(DialogInterface dialoginterface, int i)
		{
			MainActivity.access$8300(activity, pushAlert.payload);
			dialoginterface.cancel();
		}
	}


	private class CancelClickListener
		implements DialogInterface.OnClickListener
	{

		@Override
		public final void onClick(DialogInterface dialoginterface, int i)
		{
			MainActivity.access$8400(activity);
		}
	}

}
