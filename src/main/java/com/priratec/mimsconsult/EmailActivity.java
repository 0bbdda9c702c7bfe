/*
 * Builds a pre-filled email screen for sharing content. The launching intent names a MenuSection
 * and, for most sections, also passes a map of item fields and a share link. onCreate picks a
 * subject and body for that section by filling placeholder tokens in a fixed template. It then
 * writes them into the subject and body fields and the action bar title. The action bar gets a
 * back action and a send action, both given this activity.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.widget.EditText;

import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.VideoProvider;
import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;
import java.util.Locale;

public class EmailActivity extends AbstractActivity {
    /**
     * Intent extra keys that callers must use when starting this activity; they are public static
     * but not final, so they can be reassigned at runtime.
     */
    public static String EXTRA_EMAIL_TYPE = "EMAIL_TYPE";
    public static String EXTRA_PARAMS = "PARAMS";
    public static String EXTRA_SHARE_URL = "SHARE_URL";

    String title;
    String body;
    private String shareUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_with_email_layout);

        // The caller must supply this extra, because the switch below needs a non-null section.
        MenuSection emailType = (MenuSection) getIntent().getSerializableExtra(EXTRA_EMAIL_TYPE);
        // Replaces the empty default with the intent value, which is null when the extra is
        // absent; only the NEWS case reads it.
        this.shareUrl = getIntent().getStringExtra(EXTRA_SHARE_URL);
        // The package id is built by lowercasing "IN", which gives "in.mimsconsult.priratec.com", the
        // same package as the imported R class.
        String app_url = "https://play.google.com/store/apps/details?id=" + String.format("%s.mimsconsult.priratec.com", "IN".toLowerCase(Locale.ROOT));

        switch (emailType) {
            case NEWS:
                HashMap<String, Object> newsMap = (HashMap<String, Object>) getIntent().getSerializableExtra(EXTRA_PARAMS);

                // An empty Title falls back to HeadlineBait, e.g. Title "" and HeadlineBait "Flu
                // update" gives "Check out this article: Flu update".
                title = "Check out this article: " +
                        (newsMap.get("Title").toString().equals("") ? newsMap.get("HeadlineBait").toString() : newsMap.get("Title").toString());
                body = "Hey friend,\n\n" +
                        "I read this article titled \"[TITLE]\" in CIMS and I thought it might be useful to you.\n\n" +
                        "Read the full article here:\n" +
                        "[NEWS_URL]\n\n" +
                        "You might want to download the free CIMS app for Android Phone & Tablet which delivers critical prescribing information, medical news and CME articles as well as clinical calculators essential to physicians' daily practise needs.\n" +
                        "[APP_URL]\n\n" +
                        "Cheers.\n\n\n" +
                        "Send from my Android";

                // Repeats the subject's fallback so the quoted title in the body matches the
                // subject.
                if (newsMap.get("Title").toString().equals("")) {
                    body = body.replace("[TITLE]", newsMap.get("HeadlineBait").toString());
                } else {
                    body = body.replace("[TITLE]", newsMap.get("Title").toString());
                }
                body = body.replace("[NEWS_URL]", this.shareUrl);
                body = body.replace("[APP_URL]", app_url);
                break;
            case VIDEOS:
                HashMap<String, Object> videoMap = (HashMap<String, Object>) getIntent().getSerializableExtra(EXTRA_PARAMS);
                // The regex "[|]" splits on a literal pipe, e.g. "Cardio Series | Episode 3" gives
                // ["Cardio Series ", " Episode 3"]; any parts after the second are ignored.
                String[] video_title_parts = videoMap.get("title").toString().split("[|]");
                // Without a pipe the whole title is used; otherwise the trimmed text after the
                // first pipe is used.
                title = "Check out this video on " + (video_title_parts.length == 1 ? video_title_parts[0] : video_title_parts[1].trim());
                body = "Hey friend,\n\n" +
                        "I saw this video in CIMS and I thought it might be useful to you.\n\n" +
                        "CIMS Video Series - [VIDEO_TITLE]\n" +
                        "[VIDEO_NAME]\n" +
                        "Click here to play the video:\n" +
                        "[VIDEO_URL]\n\n" +
                        "You might want to download the free CIMS app for Android Phone & Tablet  which delivers critical prescribing information, medical news and CME articles as well as clinical calculators essential to physicians' daily practise needs.\n" +
                        "[APP_URL]\n\n" +
                        "Cheers.\n\n\n" +
                        "Send from my Android";

                // The name line keeps the untrimmed second part, and is blank when the title has
                // no pipe.
                body = body.replace("[VIDEO_NAME]", video_title_parts.length == 1 ? "" : video_title_parts[1]);
                body = body.replace("[VIDEO_DESC]", videoMap.get("description").toString());
                // The series title is the first split part, so a title without a pipe appears as
                // both series and subject.
                body = body.replace("[VIDEO_TITLE]", video_title_parts[0]);
                body = body.replace("[APP_URL]", app_url);

                if (ServiceUrls.getVideoProvider() == VideoProvider.AMAZON) {
                    body = body.replace("[VIDEO_URL]", videoMap.get("mobile_url").toString());
                } else {
                    body = body.replace("[VIDEO_URL]", videoMap.get("mobile_url").toString());
                }
                break;
            // COMPANY builds only a subject and pre-fills the recipient, so body keeps whatever it
            // already held, which is null on a fresh instance.
            case COMPANY:
                HashMap<String, Object> companyMap = (HashMap<String, Object>) getIntent().getSerializableExtra(EXTRA_PARAMS);
                // The country code is the literal "IN", e.g. name "Acme" gives "CIMS Mobile IN:
                // Request for information about Acme".
                title = String.format("CIMS Mobile %s: Request for information about %s", "IN", companyMap.get("name").toString());

                EditText to = (EditText) findViewById(R.id.toValue);
                // Prefills the recipient with the company's main address so the user only edits
                // the message.
                to.setText(companyMap.get("main_email").toString());
                break;
            case SETTINGS:
                title = "Check out the CIMS app for Android";
                body = "Hey friend,\n\n" +
                        "I found an amazing app called CIMS and I thought it might be useful to you.\n\n" +
                        "The free CIMS app for Android Phone and Tablet critical prescribing information, medical news and CME articles as well as clinical calculators essential to physicians’ daily practice needs." +
                        " With CIMS available across multiple platforms and devices, you can now easily and conveniently find the most up-to-date and relevant clinical practice information you need anytime, anywhere.\n\n" +
                        "Download the free CIMS app and create your free account today!\n" +
                        app_url + "\n\n" +
                        "Cheers.\n\n\n" +
                        "Sent from my Android";
                break;
        }

        // The action bar is set up after the switch so that its title uses the subject chosen for
        // the section.
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(title);
        actionBar.setHomeAction(new EmailBackAction(this));
        actionBar.addActionWithLabel(new SendMailAction(this), getString(R.string.str_send));

        // Subject and body fields are filled last, from the fields the chosen case just set.
        EditText txtSubject = (EditText) findViewById(R.id.subjectValue);
        txtSubject.setText(title);

        EditText txtBody = (EditText) findViewById(R.id.bodyValue);
        txtBody.setText(body);
    }
}
