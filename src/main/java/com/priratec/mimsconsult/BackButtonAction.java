/*
 * List item with the back icon; its execute() finishes the owning DisplayWebPageActivity, closing
 * the page and returning to the previous screen.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class BackButtonAction extends BaseListItem
{
    private DisplayWebPageActivity activity;
    
    public BackButtonAction(DisplayWebPageActivity activity)
    {
        super(R.drawable.icon_back);
        this.activity = activity;
    }
    
    @Override
    public final void execute()
    {
        activity.finish();
    }
    
}
