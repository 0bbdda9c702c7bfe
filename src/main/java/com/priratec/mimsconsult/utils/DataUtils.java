package com.priratec.mimsconsult.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;

/**
 * The app's storage helper: turns the objects the cache keeps into bytes and back.
 */
public final class DataUtils {

    public static byte[] toBytes(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }

    public static Object fromBytes(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static String describe(ReflectiveToString object) {
        StringBuilder text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        for (Field field : object.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                text.append(field.getName()).append('=').append(field.get(object)).append(';');
            } catch (IllegalAccessException e) {
                text.append(field.getName()).append(';');
            }
        }
        return text.append('}').toString();
    }

    /** Records the items selected in a bookmark/history list under its data type (read by DeleteDataReceiver). */
    public static void sendSelection(Context activity, ArrayList selected, String key) {
        activity.sendBroadcast(new Intent("com.priratec.mimsconsult.GET_SELECTED_CHECKBOX").putExtra("KEY_CLASS_TYPE", activity.getClass().getSimpleName())
                .putExtra("KEY_DATA_TYPE", key).putExtra("KEY_DATA_TO_DELETE", selected));
    }

    /** Refreshes the bookmark lists and badges of a data type. */
    public static void notifyBookmarksChanged(Context activity, String dataType) {
        activity.sendBroadcast(new Intent("com.priratec.mimsconsult.BOOKMARK_NOTIFY_DATA_CHANGES").putExtra("KEY_DATA_TYPE", dataType));
    }

    /** Refreshes the history lists and badges of a data type. */
    public static void notifyHistoryChanged(Context activity, String dataType) {
        activity.sendBroadcast(new Intent("com.priratec.mimsconsult.HISTORY_NOTIFY_DATA_CHANGES").putExtra("KEY_DATA_TYPE", dataType));
    }
}
