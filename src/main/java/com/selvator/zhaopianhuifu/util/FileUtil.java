/*
 * Small file helpers: free internal space, a stream copy that HttpUtil also uses, and saving a
 * bitmap to a file.
 */
package com.selvator.zhaopianhuifu.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Free bytes of the internal storage.
     */
    public static long getAvailableInternalMemorySizeLong() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so large volumes don't overflow; 1000 free blocks of 4096 bytes
        // give 4096000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static void copyFileUsingStream(File source, File dest) throws IOException {
        // Both streams close even if the copy throws; dest is created, or truncated if it already
        // exists.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        // read blocks until it gets at least one byte or reaches end of stream, so with an
        // 8192-byte buffer the loop ends only at end of stream.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
    }

    public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes at quality 100; PNG ignores the quality value.
            bitmap.compress(format, 100, out);
        }
    }
}
