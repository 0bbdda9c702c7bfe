/*
 * Builds and shows a non-cancelable alert for one push notice, storing the builder in the static
 * MainActivity.alertBuilder. Alerts of type custommessage or simplealert that have no link get a
 * single OK button, and every other notice gets Open and Cancel. OK and Open both pass the notice
 * payload to MainActivity.access$8300 and then cancel the dialog, while Cancel calls access$8400.
 * The two static Item listeners handle taps on a notice item: both run access$5900 with the item
 * last, and Open first starts a web page or a news detail screen chosen from the item's channel.
 */
package com.priratec.mimsconsult;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.ClinicalNews_NotificationTopicDetailActivity;
import com.priratec.mimsconsult.home.GeneralNews_NotificationTopicDetailActivity;
import com.priratec.mimsconsult.home.NewsSearchParams;

import in.mimsconsult.mims.com.R;

final class PushNoticeDialogTask
	implements Runnable
{

	/**
	 * The notice shown by run and handed to the OK and Open listeners.
	 */
	private NewsSearchParams notice;
	final MainActivity activity;

	PushNoticeDialogTask(MainActivity mainactivity, NewsSearchParams newssearchparams)
	{
		activity = mainactivity;
		notice = newssearchparams;
	}

	@Override
	public final void run()
	{
		// A fresh builder on each run, so buttons set for an earlier notice never carry over into
		// this one.
		MainActivity.alertBuilder = new AlertDialog.Builder(activity);
		MainActivity.alertBuilder.setMessage(notice.message);
		MainActivity.alertBuilder.setIcon(R.drawable.home_notification);
		// The back key and taps outside the dialog do not close it, so it ends only through one of
		// its buttons.
		MainActivity.alertBuilder.setCancelable(false);
		// Plain message alerts without a link only get an OK button
		if (notice.payload.type.toLowerCase().equals("custommessage") || notice.payload.type.toLowerCase().equals("simplealert"))
			if (notice.payload.link == null)
			{
				// The OK button uses the negative slot. For example, type "SimpleAlert" with a
				// null link lowercases to "simplealert" and gets only this button, while the same
				// type with a link falls through to Open and Cancel.
				MainActivity.alertBuilder.setNegativeButton(activity.getString(R.string.str_ok), new OkClickListener(notice));
				MainActivity.alertBuilder.show();
				// Returning here keeps the Open and Cancel buttons off the plain alert.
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
			// Hands the whole payload to access$8300 before closing the dialog.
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
			// Only access$8400 runs here, and this listener does not cancel the dialog itself as
			// OK and Open do.
			MainActivity.access$8400(activity);
		}
	}


	/**
	 * Static, so it reaches the activity through the parent task it is given.
	 */
	static final class ItemCancelListener
		implements DialogInterface.OnClickListener
	{
		private PushNoticeDialogTask parent;
		private NewsSearchParams item;

		ItemCancelListener(PushNoticeDialogTask parent, NewsSearchParams item)
		{
			this.parent = parent;
			this.item = item;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			// Runs access$8400 and then access$5900 with the tapped item, in that order.
			MainActivity.access$8400(this.parent.activity);
			MainActivity.access$5900(this.parent.activity, this.item);
		}
	}

	static final class ItemOpenListener
		implements DialogInterface.OnClickListener
	{
		private PushNoticeDialogTask parent;
		private NewsSearchParams item;

		ItemOpenListener(PushNoticeDialogTask parent, NewsSearchParams item)
		{
			this.parent = parent;
			this.item = item;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			// Content type is matched ignoring case. Custom messages open their page URL in a web view
			// with an empty title.
			if (this.item.channel.contentType.toLowerCase().equals("custommessage"))
			{
				// Custom messages open the channel's page URL with an empty title, and access$8400
				// runs after the start.
				Intent intent = new Intent(this.parent.activity.getApplicationContext(), DisplayWebPageActivity.class);
				intent.putExtra("page_url", this.item.channel.pageUrl);
				intent.putExtra("TITLE", "");
				this.parent.activity.startActivity(intent);
				MainActivity.access$8400(this.parent.activity);
			}
			else if (ServiceUrls.getPublicationTag(this.item.channel.publisher).equals("MIMS%20Publication"))
			{
				// Otherwise the publisher's tag decides: a match with the publication tag opens
				// the clinical detail screen with the channel as extra, and anything else opens
				// the general one.
				Intent intent = new Intent(this.parent.activity.getApplicationContext(), ClinicalNews_NotificationTopicDetailActivity.class);
				intent.putExtra(ClinicalNews_NotificationTopicDetailActivity.TOPIC_CONTENT_INSTANCE, this.item.channel);
				this.parent.activity.startActivity(intent);
				MainActivity.access$8400(this.parent.activity);
			}
			else
			{
				Intent intent = new Intent(this.parent.activity.getApplicationContext(), GeneralNews_NotificationTopicDetailActivity.class);
				intent.putExtra(GeneralNews_NotificationTopicDetailActivity.TOPIC_CONTENT_INSTANCE, this.item.channel);
				this.parent.activity.startActivity(intent);
				MainActivity.access$8400(this.parent.activity);
			}
			// Runs after every branch, so the item is always passed to access$5900 once the tap is
			// handled.
			MainActivity.access$5900(this.parent.activity, this.item);
		}
	}
}
