package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import in.mimsconsult.mims.com.R;

/**
 * Bookmark toggle for a guideline; the icon and the bookmarked flag always change together.
 */
final class GuidelineBookmarkAction extends BaseListItem
{
  private GuidelinesActivity activity;
  private boolean bookmarked;
  private ContentCache bookmarks;

  public GuidelineBookmarkAction(GuidelinesActivity paramGuidelinesActivity)
  {
    super(R.drawable.icon_bookmark_disable_white, "bookmark");
    this.bookmarked = false;
    this.activity = paramGuidelinesActivity;
    this.bookmarks = new ContentCache(paramGuidelinesActivity.getApplicationContext(), CacheKey.BOOKMARK);
    // Initial state is looked up by guideline title, while save and delete below pass the
    // activity's extras.
    if (this.bookmarks.hasGuideline(paramGuidelinesActivity.title))
    {
      setType(R.drawable.icon_bookmark_enable);
      this.bookmarked = true;
    }
  }

  @Override
  public final void execute()
  {
    if (this.bookmarked)
    {
      setType(R.drawable.icon_bookmark_disable_white);
      this.bookmarks.deleteGuideline(this.activity.extras);
      this.bookmarked = false;
      return;
    }
    setType(R.drawable.icon_bookmark_enable);
    this.bookmarks.saveGuideline(this.activity.extras);
    this.bookmarked = true;
  }
}
