/*
 * List action shown with the back icon. Executing it finishes the EmailActivity passed in, closing
 * the email screen.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import in.mimsconsult.mims.com.R;

final class EmailBackAction extends BaseListItem
{
  private EmailActivity activity;

  public EmailBackAction(EmailActivity activity)
  {
    super(R.drawable.icon_back);
    this.activity = activity;
  }

  @Override
  public final void execute()
  {
    this.activity.finish();
  }
}
