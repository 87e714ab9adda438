package com.obleren.unqlite;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The string form values are stored in: Java serialization in Base64. Reading it back builds a
 * new copy. Null for what cannot be written or read back.
 */
public class UnqliteUtils {

    /**
     * Returns null when the object, or anything it holds, cannot be serialized. NO_WRAP keeps the
     * text on one line.
     */
    public static String objectToString(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for null input, for text that is not Base64, and for bytes that do not read
     * back as an object, such as an unknown class.
     */
    public static Object stringToObject(String data) {
        if (data == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
