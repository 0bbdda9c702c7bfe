package com.priratec.mimsconsult;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.DisplayMode;
import in.mimsconsult.mims.com.R;

/**
 * Send button item for the email screen, shown in secondary display mode.
 */
final class SendMailAction extends BaseListItem
{
  private EmailActivity activity;

  public SendMailAction(EmailActivity paramEmailActivity)
  {
    super(R.drawable.ic_menu_send);
    this.activity = paramEmailActivity;
    setStatus(DisplayMode.SECONDARY);
  }

  @Override
  public final void execute()
  {
    EditText localEditText = (EditText)this.activity.findViewById(R.id.toValue);
    Intent localIntent = new Intent(Intent.ACTION_SEND);
    localIntent.setType("message/rfc822");
    // Recipients are split on ";", so "a;b" gives two; parts are not trimmed.
    localIntent.putExtra(Intent.EXTRA_EMAIL, localEditText.getText().toString().split(";"));
    localIntent.putExtra(Intent.EXTRA_SUBJECT, this.activity.title);
    localIntent.putExtra(Intent.EXTRA_TEXT, this.activity.body);
    try
    {
      this.activity.startActivity(Intent.createChooser(localIntent, "Send mail..."));
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      // Shown when no app can handle the send intent.
      Toast.makeText(this.activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    }
    // Reached on both paths, so the screen closes even when sending could not start.
    this.activity.finish();
  }
}
