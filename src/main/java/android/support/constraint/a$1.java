package android.support.constraint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

import com.google.tagmanager.a.a.b_2;

/**
 * The app's storage helper: turns the objects the cache keeps into bytes and back.
 */
public final class a$1 {

    public static byte[] a(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object a(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static String a(b_2 object) {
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
}
