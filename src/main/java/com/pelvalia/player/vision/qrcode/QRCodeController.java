/*
 * Acts on a scanned QR payload: openContent classifies it with ContentType.classify, then either
 * hands the supplied ActionExecutor an action built from a MIME type and the payload against the
 * default layer, or starts an Android view intent itself. Content with no handler reports false,
 * as does any call without an executor. ID generation and its debug log run on every call, before
 * the executor check.
 */
package com.pelvalia.player.vision.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pelvalia.data.ActionUtils;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class QRCodeController {

    private static final String TAG = QRCodeController.class.getSimpleName();


    /**
     * Implemented in native code; openContent only logs its result.
     */
    public static native String generateQRCodeId(final String uri);

    public static Layer20 getLayer() {
        return Layer20.getDefault();
    }

    /**
     * Opens the content encoded in a QR code, using the action executor to handle the
     * appropriate action type.
     *
     * @param context
     * @param actionExecutor @Nullable
     * @param data The QR code data.
     *
     * @return true if the content was successfully opened.
     */
    public static boolean openContent(final Context context, final ActionExecutor actionExecutor, final String data) {

        String id = generateQRCodeId(data);
        Logger.debug(TAG, "Generated ID for " + data + ": " + id);

        // The result means the content was dispatched; in the executor branches it is set before
        // executeAction runs, so it does not reflect what the executor does with the action.
        boolean success = false;

        if (actionExecutor != null) {

            ContentType contentType = ContentType.classify(data);

            switch (contentType) {
                case VIDEO:
                case AUDIO:
                case LINK: {
                    success = true;
                    actionExecutor.executeAction(getLayer(), null, ActionUtils.create(contentType.mimeType, data));
                    break;
                }
                case TEL:
                case EMAIL:
                case GEO:
                case LAYAR: {
                    success = true;
                    // Lowercases only the scheme and keeps the rest as is, e.g. "TEL:+3120"
                    // becomes "tel:+3120"; every type in this branch is sent with the LAYAR MIME
                    // type, not its own.
                    final String lowerCaseData = data.substring(0, data.indexOf(":")).toLowerCase(Locale.ENGLISH) + data.substring(data.indexOf(":"));
                    actionExecutor.executeAction(getLayer(), null, ActionUtils.create(ContentType.LAYAR.mimeType, lowerCaseData));
                    break;
                }
                case VCARD: {
                    try {
                        final File file = File.createTempFile("qrcode", "vcard", context.getExternalFilesDir(null));
                        final FileOutputStream vcfFileStream = new FileOutputStream(file);
                        try {
                            vcfFileStream.write(data.getBytes());
                        } finally {
                            vcfFileStream.close();
                        }
                        actionExecutor.executeAction(getLayer(), null, ActionUtils.create(ContentType.VCARD.mimeType, "file://" + file.getAbsolutePath()));
                        success = true;
                    } catch (final IOException e) {
                        Logger.error(TAG, "Could not write vcard to temp file", e);
                    }
                    break;
                }
                case SMS: {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:"));
                    // The limit of 3 keeps further colons inside the body, e.g.
                    // "smsto:+3120:hi:there" gives address "+3120" and body "hi:there"; a missing
                    // part just leaves that extra out.
                    final String[] parts = data.split(":", 3);
                    if (parts.length > 1) {
                        intent.putExtra("address", parts[1]);
                    }
                    if (parts.length > 2) {
                        intent.putExtra("sms_body", parts[2]);
                    }
                    // Here and in the MARKET/UNKNOWN branch, a missing handler activity shows a
                    // toast and leaves success false instead of propagating
                    // ActivityNotFoundException.
                    try {
                        context.startActivity(intent);
                        success = true;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.qrcode_unsuported_action, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case MARKET:
                case UNKNOWN: {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(data));
                        context.startActivity(intent);
                        success = true;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.qrcode_unsuported_action, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Plain text, GIFs and 3D models have no opening path and report false.
                case TEXT:
                case GIF:
                case L3D:
                default: {
                    success = false;
                }
            }
        }

        return success;
    }

}
