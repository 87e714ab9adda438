// Part of the stand-in for the native library libunqlite: the file a shadow's data lives in.
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class UnqliteFile {

    @SuppressWarnings("unchecked")
    static <T extends Serializable> T read(File file, T empty) {
        if (!file.exists()) return empty;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (T) in.readObject();
        } catch (Exception e) {
            return empty;
        }
    }

    static int write(File file, Serializable data) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
