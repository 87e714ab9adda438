/*
 * Key-value counterpart of UnqliteArray: string keys map to objects turned into strings by
 * UnqliteUtils and stored by native code behind one long handle. open must be called first; set
 * and remove ignore null or empty keys and null values.
 */
package com.obleren.unqlite;

public final class UnqliteObject {

    static {
        UnqliteSoLoad.load();
    }

    private volatile String path;
    private volatile long mHandle = 0;

    public void open(String path) {
        this.path = path;
        // Closes any earlier handle first, so reopening does not leave it open.
        close();
        mHandle = jniOpen(path);
    }

    /**
     * Set Key Value
     *
     * @param key    key
     * @param object value
     */
    public void set(String key, Object object) {
        if (mHandle != 0) {
            if (key != null && key.length() != 0) {
                if (object != null) {
                    String value = UnqliteUtils.objectToString(object);
                    if (value != null) {
                        jniSet(mHandle, key, value);
                    }
                }
            }
        }
    }

    /**
     * Get Key value
     *
     * @param key key
     * @return value
     */
    public Object get(String key) {
        if (mHandle != 0) {
            if (key != null && key.length() != 0) {
                String data = jniGet(mHandle, key);
                return UnqliteUtils.stringToObject(data);
            }
            // With an open handle, a null or empty key returns null without reaching native code.
            return null;
        }
        // When no handle is open the result is the boxed Integer -1 rather than null.
        return -1;//init
    }

    /**
     * Remove key-value from database
     *
     * @param key key
     */
    public void remove(String key) {
        if (mHandle != 0) {
            if (key != null && key.length() != 0) {
                jniRemove(mHandle, key);
            }
        }
    }

    /**
     * close current database
     */
    public void close() {
        if (mHandle != 0) {
            jniClose(mHandle);
            // Zeroing the handle makes later close calls, including from finalize, do nothing.
            mHandle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    private native long jniOpen(String path);

    private native int jniSet(long handle, String key, String value);

    private native String jniGet(long handle, String key);

    private native int jniRemove(long handle, String key);

    private native void jniClose(long handle);
}
