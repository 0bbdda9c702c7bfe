/*
 * Fills the views with ids username and profile_image from the given profile values. run builds
 * the display name and, given a non-empty avatar path, starts an ImageLoadTask on the resolved SSO
 * URL with an AvatarLoadCallback.
 */
package com.priratec.mimsconsult;

import android.widget.TextView;

import com.priratec.analytics.ServiceUrls;

import de.hdodenhof.circleimageview.CircleImageView;

import in.mimsconsult.mims.com.R;

final class DrawerHeaderTask implements Runnable {
    final MainActivity outerActivity;
    private String title;
    private String givenName;
    private String familyName;
    private String avatarPath;

    DrawerHeaderTask(MainActivity activity, String title, String given_name, String family_name, String avatar_path) {
        this.outerActivity = activity;
        this.title = title;
        this.givenName = given_name;
        this.familyName = family_name;
        this.avatarPath = avatar_path;
    }

    @Override
    public final void run() {
        TextView tv = (TextView) outerActivity.findViewById(R.id.username);
        if (tv != null) {
            if (title != null) {
                // Each name part gets a leading space only when it is non-empty, so title Dr,
                // given X and family "" give "Dr X"; givenName and familyName must be non-null
                // whenever title is.
                tv.setText(new StringBuilder()
                        .append(title)
                        .append(!givenName.equals("") ?
                                ' ' + this.givenName : "")
                        .append(!familyName.equals("") ?
                                ' ' + this.familyName : "")
                        .toString());
            }

            // This check sits inside the username null check, so no avatar loads when that view is
            // absent.
            if (avatarPath != null && !avatarPath.equals("")) {
                CircleImageView profileImage = (CircleImageView) outerActivity.findViewById(R.id.profile_image);

                // SSO_BASE_URL is prefixed as literal text, and the whole string is then passed to
                // resolveUrls.
                String ssoUrl = "SSO_BASE_URL" + avatarPath;
                ssoUrl = (new ServiceUrls(outerActivity.getApplicationContext())).resolveUrls(ssoUrl);

                ImageLoadTask task = new ImageLoadTask(outerActivity, ssoUrl, profileImage);
                task.callback = new AvatarLoadCallback(this);
                task.execute();
            }
        }
    }

    /**
     * Holds the owning DrawerHeaderTask and declares no methods of its own.
     */
    static final class AvatarLoadCallback implements ImageLoadCallback {
        private DrawerHeaderTask outerTask;

        AvatarLoadCallback(DrawerHeaderTask task) {
            this.outerTask = task;
        }
    }
}
