// Stand-in for the native library libunqlite behind UnqliteObject: the key/value pairs live in
// the file that open names, written on every change.
package stubs;

import com.obleren.unqlite.UnqliteObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashMap;

@Implements(UnqliteObject.class)
public class ShadowUnqliteObject {
    private File file;
    private HashMap<String, String> values;

    @Implementation
    protected long jniOpen(String path) {
        file = new File(path);
        values = UnqliteFile.read(file, new HashMap<String, String>());
        return 1;
    }

    @Implementation
    protected int jniSet(long handle, String key, String value) {
        values.put(key, value);
        return UnqliteFile.write(file, values);
    }

    @Implementation
    protected String jniGet(long handle, String key) {
        return values.get(key);
    }

    @Implementation
    protected int jniRemove(long handle, String key) {
        values.remove(key);
        return UnqliteFile.write(file, values);
    }

    @Implementation
    protected void jniClose(long handle) {
        values = null;
    }
}
