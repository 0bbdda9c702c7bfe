/*
 * Sends the email composed in EmailActivity through the system chooser, with the typed recipients
 * and the activity's title and body.
 */
package com.priratec.mimsconsult;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.DisplayMode;
import in.mimsconsult.mims.com.R;

final class SendMailAction extends BaseListItem
{
  private EmailActivity activity;

  public SendMailAction(EmailActivity emailActivity)
  {
    super(R.drawable.ic_menu_send);
    this.activity = emailActivity;
    setStatus(DisplayMode.SECONDARY);
  }

  @Override
  public final void execute()
  {
    EditText toField = (EditText)this.activity.findViewById(R.id.toValue);
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("message/rfc822");
    intent.putExtra(Intent.EXTRA_EMAIL, toField.getText().toString().split(";"));
    intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.title);
    intent.putExtra(Intent.EXTRA_TEXT, this.activity.body);
    try
    {
      this.activity.startActivity(Intent.createChooser(intent, "Send mail..."));
    }
    catch (ActivityNotFoundException e)
    {
      // Shown when no app can handle the send intent.
      Toast.makeText(this.activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    }
    // This runs on both the success path and the no-client path. The screen closes once the
    // chooser launches or after the toast is shown.
    this.activity.finish();
  }
}
