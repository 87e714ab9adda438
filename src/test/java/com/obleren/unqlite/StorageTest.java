/*
 * Runs on Robolectric to check the storage layer. KeyObjectUtils returns a fresh copy on every
 * get. UnqliteObject and UnqliteArray do nothing while closed and keep their data when the same
 * file is closed and reopened. Both Unqlite tests use test.db in the app's files folder.
 */
package com.obleren.unqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.selvator.zhaopianhuifu.util.KeyObjectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.db").getPath();

    @Test
    public void keyObjectUtilsGivesBackCopies() {
        KeyObjectUtils store = KeyObjectUtils.getInstance();
        ArrayList<String> value = new ArrayList<>(Collections.singletonList("a"));
        store.set("list", value);
        store.set("other", "b");
        ArrayList<String> copy = store.get("list");
        assertEquals(value, copy);
        // get returns a new object, and copy.add leaves the stored list unchanged.
        assertNotSame(value, copy);
        copy.add("c");
        assertEquals(value, store.get("list"));
        assertEquals("b", store.get("other"));
    }

    @Test
    public void unqliteObjectRules() {
        UnqliteObject object = new UnqliteObject();
        // A store that has not been opened returns -1 rather than null.
        assertEquals(-1, object.get("k"));
        object.open(path);
        // None of these four writes leaves a value to read: a null key, an empty key, a null
        // value, and a plain Object that Java serialization rejects.
        object.set(null, "v");
        object.set("", "v");
        object.set("k", null);
        object.set("k", new Object());
        assertNull(object.get("k"));
        assertNull(object.get(""));
        object.set("k", "v");
        object.close();
        // Once closed, get gives -1 again; reopening the same path reads back "v", so set reached
        // the file.
        assertEquals(-1, object.get("k"));
        object.open(path);
        assertEquals("v", object.get("k"));
        object.remove("k");
        assertNull(object.get("k"));
    }

    @Test
    public void unqliteArrayRules() {
        UnqliteArray array = new UnqliteArray();
        // While closed, add is dropped, size is 0 and get returns null.
        array.add("closed");
        assertEquals(0, array.size());
        assertNull(array.get(0));

        array.open(path);
        array.add("a");
        array.add(new ArrayList<>(Arrays.asList("b")));
        array.set(0, "c");
        // A negative index is ignored, so size stays 2.
        array.set(-1, "x");
        assertEquals(2, array.size());
        assertEquals("c", array.get(0));
        // Each get deserializes afresh, so two reads give distinct objects.
        assertNotSame(array.get(1), array.get(1));
        array.remove(0);
        assertEquals(Arrays.asList("b"), array.get(0));

        array.save();
        array.add("d");
        // restore goes back to the point marked by save, dropping "d", so the array is just ["b"].
        array.restore();
        assertEquals(1, array.size());
        array.add("e");
        array.commit();
        array.close();
        // After commit and close, this add is dropped; the reopen below sees the committed ["b",
        // "e"].
        array.add("closed");
        assertEquals(0, array.size());

        array.open(path);
        assertEquals(2, array.size());
        assertEquals("e", array.get(1));
        // clear empties the stored array, not just this handle's view of it.
        array.clear();
        assertEquals(0, array.size());
    }
}
