/*
 * List action shown with the back icon. Executing it finishes the GuidelineReferenceActivity it
 * holds, closing the reference screen.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import in.mimsconsult.mims.com.R;

final class GuidelineRefBackAction extends BaseListItem
{
  private GuidelineReferenceActivity activity;

  public GuidelineRefBackAction(GuidelineReferenceActivity activity)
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
