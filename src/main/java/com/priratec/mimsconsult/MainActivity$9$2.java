package com.priratec.mimsconsult;

import android.content.DialogInterface;
import android.content.Intent;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.ClinicalNews_NotificationTopicDetailActivity;
import com.priratec.mimsconsult.home.GeneralNews_NotificationTopicDetailActivity;
import com.priratec.mimsconsult.home.NewsSearchParams;

final class MainActivity$9$2
  implements DialogInterface.OnClickListener
{
  private MainActivity$9 parent;
  private NewsSearchParams item;
  
  MainActivity$9$2(MainActivity$9 parent, NewsSearchParams item)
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
      Intent intent = new Intent(this.parent.activity.getApplicationContext(), DisplayWebPageActivity.class);
      intent.putExtra("page_url", this.item.channel.pageUrl);
      intent.putExtra("TITLE", "");
      this.parent.activity.startActivity(intent);
      MainActivity.access$8400(this.parent.activity);
    }
    else if (ServiceUrls.getPublicationTag(this.item.channel.publisher).equals("MIMS%20Publication"))
    {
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
