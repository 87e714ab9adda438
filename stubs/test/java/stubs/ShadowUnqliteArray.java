// Stand-in for the native library libunqlite behind UnqliteArray: the list is read from the file
// that open names; save marks the state that restore goes back to; commit writes the file.
package stubs;

import com.obleren.unqlite.UnqliteArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;

@Implements(UnqliteArray.class)
public class ShadowUnqliteArray {
    private File file;
    private ArrayList<String> list;
    private ArrayList<String> saved;

    @Implementation
    protected long jniOpen(String path) {
        file = new File(path);
        list = UnqliteFile.read(file, new ArrayList<String>());
        saved = new ArrayList<>(list);
        return 1;
    }

    @Implementation
    protected void jniClose(long handle) {
        list = null;
    }

    @Implementation
    protected int jniCommit(long handle) {
        return UnqliteFile.write(file, list);
    }

    @Implementation
    protected int jniSize(long handle) {
        return list.size();
    }

    @Implementation
    protected int jniAdd(long handle, String data) {
        list.add(data);
        return 0;
    }

    @Implementation
    protected int jniSet(long handle, int key, String data) {
        if (key >= list.size()) return -1;
        list.set(key, data);
        return 0;
    }

    @Implementation
    protected String jniGet(long handle, int key) {
        return key < list.size() ? list.get(key) : null;
    }

    @Implementation
    protected int jniRemove(long handle, int key) {
        if (key < 0 || key >= list.size()) return -1;
        list.remove(key);
        return 0;
    }

    @Implementation
    protected int jniClear(long handle) {
        list.clear();
        return 0;
    }

    @Implementation
    protected int jniSave(long handle) {
        saved = new ArrayList<>(list);
        return 0;
    }

    @Implementation
    protected int jniRestore(long handle) {
        list = new ArrayList<>(saved);
        return 0;
    }
}
