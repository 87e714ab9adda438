/*
 * Process-wide key-value store for Serializable values, kept in Keyobject.db under the app's
 * external "database" files directory and backed by one UnqliteObject. getInstance builds it
 * lazily with double-checked locking; get and set forward straight to that store.
 */
package com.selvator.zhaopianhuifu.util;

import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.obleren.unqlite.UnqliteObject;

import java.io.File;
import java.io.Serializable;

public class KeyObjectUtils {
    private UnqliteObject unqliteObject=new UnqliteObject();
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile KeyObjectUtils keyObjectUtils;
    private KeyObjectUtils(){
        File file= ImageRecoverApplication.getContext().getExternalFilesDir("database");
        String path=file.getAbsolutePath();
        // Opened once here; this class never closes it, so it stays open for the singleton's
        // lifetime.
        unqliteObject.open(path+File.separator+"Keyobject.db");
    }

    public static KeyObjectUtils getInstance() {
        if (keyObjectUtils == null) {
            synchronized (KeyObjectUtils.class) {
                if (keyObjectUtils == null) {
                    keyObjectUtils = new KeyObjectUtils();
                }
            }
        }
        return keyObjectUtils;
    }
    public <V extends Serializable> V get(String key){
        // The cast is unchecked, so a stored value of another type fails only where the caller
        // uses it as V.
        return (V) unqliteObject.get(key);
    }
    public <V extends Serializable> void set(String key,V object){
        unqliteObject.set(key,object);
    }
}
