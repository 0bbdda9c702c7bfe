/*
 * Toggle action that bookmarks the guideline open in GuidelinesActivity. It switches its icon
 * between enabled and disabled as it saves or deletes, and tracks the state in bookmarked.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import in.mimsconsult.mims.com.R;

final class GuidelineBookmarkAction extends BaseListItem
{
  private GuidelinesActivity activity;
  private boolean bookmarked;
  private ContentCache bookmarks;

  public GuidelineBookmarkAction(GuidelinesActivity activity)
  {
    super(R.drawable.icon_bookmark_disable_white, "bookmark");
    this.bookmarked = false;
    this.activity = activity;
    this.bookmarks = new ContentCache(activity.getApplicationContext(), CacheKey.BOOKMARK);
    // The initial check looks the guideline up by the activity's title, while save and delete pass
    // the activity's extras.
    if (this.bookmarks.hasGuideline(activity.title))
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
