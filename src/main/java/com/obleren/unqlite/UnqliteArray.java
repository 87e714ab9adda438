/*
 * Wraps a native indexed collection stored at a file path and reached through one long handle,
 * with values passed across as strings made by UnqliteUtils. open must come first; every other
 * public method checks the handle and does nothing while it is zero, so calls before open or after
 * close are silently ignored, size returns 0 and get returns null.
 */
package com.obleren.unqlite;

public class UnqliteArray {

    static {
        // Runs UnqliteSoLoad.load() once, when the class is initialised, so the native methods
        // below are bound before any instance uses them.
        UnqliteSoLoad.load();
    }

    private volatile String path;
    /**
     * Zero means closed; volatile so a handle set or cleared on one thread is seen by the others.
     */
    private volatile long mHandle = 0;

    public void open(String path) {
        this.path = path;
        // Releases any handle already open before opening the new path, so reopening one instance
        // does not leave the old handle behind.
        close();
        mHandle = jniOpen(path);
    }

    public void close() {
        if (mHandle != 0) {
            jniClose(mHandle);
            // Resetting to zero keeps a second close, including the one from finalize, from
            // passing a released handle to jniClose.
            mHandle = 0;
        }
    }

    /**
     * @return 获取集合的长度
     */
    public int size() {
        return mHandle == 0 ? 0 : jniSize(mHandle);
    }

    /**
     * 把对象添加到集合中
     */
    public void add(Object object) {
        if (mHandle != 0) {
            if (object != null) {
                String value = UnqliteUtils.objectToString(object);
                // A null object, or one UnqliteUtils cannot turn into a string, is dropped without
                // any error; the native return code is ignored too.
                if (value != null) {
                    jniAdd(mHandle, value);
                }
            }
        }
    }

    /**
     * 在特定下标设置特定对象
     */
    public void set(int key, Object object) {
        if (mHandle != 0) {
            // Only negative indexes are filtered here; an index at or past size goes to the native
            // side as it is.
            if (object != null && key >= 0) {
                String value = UnqliteUtils.objectToString(object);
                if (value != null) {
                    jniSet(mHandle, key, value);
                }
            }
        }
    }

    /**
     * @return 获取对应下标的对象, 注意返回的是拷贝对象
     */
    public Object get(int key) {
        // A closed handle or a negative key returns null without calling native code.
        if (mHandle != 0) {
            if (key >= 0) {
                String data = jniGet(mHandle, key);
                return UnqliteUtils.stringToObject(data);
            }
        }
        return null;
    }

    /**
     * 移除特定下标的元素
     */
    public void remove(int key) {
        if (mHandle != 0) {
            jniRemove(mHandle, key);
        }
    }

    /**
     * 清空集合
     */
    public void clear() {
        if (mHandle != 0) {
            jniClear(mHandle);
        }
    }

    /**
     * 从当前的 unqlite 集合实例中保存集合所有的改变操作
     */
    public void save() {
        if (mHandle != 0) {
            jniSave(mHandle);
        }
    }

    /**
     * 将集合内容还原到上一次保存的状态
     */
    public void restore() {
        if (mHandle != 0) {
            jniRestore(mHandle);
        }
    }


    /**
     * 提交未处理的事务
     */
    public void commit() {
        if (mHandle != 0) {
            jniCommit(mHandle);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    /**
     * @param path 文件路径
     * @return 句柄 状态
     */
    private native long jniOpen(String path);

    private native void jniClose(long handle);

    private native int jniCommit(long handle);

    private native int jniSize(long handle);

    private native int jniAdd(long handle, String data);

    private native int jniSet(long handle, int key, String data);

    private native String jniGet(long handle, int key);

    private native int jniRemove(long handle, int key);

    private native int jniClear(long handle);

    private native int jniSave(long handle);

    private native int jniRestore(long handle);
}
