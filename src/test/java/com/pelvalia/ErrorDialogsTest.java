/*
 * Robolectric test of ErrorDialogs.handleApiResponse on a SessionActivity. While the screen is
 * resumed, a response with error code 4 returns true and shows an alert whose message is the
 * nested message's "text", not errorString or title. After the screen is paused, the same response
 * and a code-12 response both return false.
 */
package com.pelvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;

import com.pelvalia.loader.ApiResponse;
import com.pelvalia.localytics.SessionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Server errors: an informational error (code 4) shows the server's message while an SDK screen is in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorDialogsTest {

    @Test
    public void informationalErrorShowsTheMessageOnlyWhileAScreenIsAttached() throws Exception {
        // The nested message object supplies the text the dialog is expected to show, "No layer is
        // called y".
        ApiResponse response = new ApiResponse(new JSONObject(
                "{\"errorCode\":4,\"errorString\":\"x\",\"message\":{\"id\":7,\"title\":\"Layer not found\",\"text\":\"No layer is called y\"}}"));
        ActivityController<SessionActivity> screen = Robolectric.buildActivity(SessionActivity.class).setup();
        assertTrue(ErrorDialogs.handleApiResponse(screen.get(), response, false, -1, false));
        // Runs pending main-looper work, so a dialog that was posted rather than shown at once
        // exists before it is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No layer is called y", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        screen.pause();
        // After pause, the informational code and code 12 both return false.
        assertFalse(ErrorDialogs.handleApiResponse(screen.get(), response, false, -1, false));
        assertFalse(ErrorDialogs.handleApiResponse(screen.get(), new ApiResponse(new JSONObject("{\"errorCode\":12}")), false, -1, false));
    }
}
