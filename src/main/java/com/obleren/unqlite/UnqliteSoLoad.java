package com.obleren.unqlite;

/**
 * Loads the native unqlite library once for UnqliteObject and UnqliteArray.
 */
public class UnqliteSoLoad {
    private static boolean loaded;

    /**
     * This is synchronized so that two threads calling it first still load the library only once.
     */
    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary("unqlite");
            loaded = true;
        }
    }
}
