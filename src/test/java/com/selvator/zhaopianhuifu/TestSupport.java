/*
 * Helpers shared by the test classes. waitFor alternates between running the Robolectric main
 * looper and sleeping, so work from background threads can post back and be observed. photo writes
 * a real JPEG into the app cache folder, either alone or padded on both sides, and returns an
 * ImageInfo whose size and offsets describe where the JPEG bytes sit.
 */
package com.selvator.zhaopianhuifu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.selvator.zhaopianhuifu.entity.ImageInfo;
import com.selvator.zhaopianhuifu.util.ImageSuffix;
import com.selvator.zhaopianhuifu.util.ImageType;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class TestSupport {

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs the tasks already posted to the main looper, such as LiveData updates
            // and dialog shows. Background threads need the sleep below to make progress.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so a condition that becomes true at
            // the last pass still succeeds.
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** A JPEG photo in its own file, or, with cache, between two offsets of a cache file. */
    public static ImageInfo photo(String name, int width, int height, boolean cache) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A cache photo sits between two copies of the 11-byte "CACHE-ENTRY" marker. For a
        // 500-byte JPEG the file is 522 bytes, with a start offset of 11 and an end offset of 511.
        byte[] pad = cache ? "CACHE-ENTRY".getBytes() : new byte[0];
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pad);
            jpeg.writeTo(out);
            out.write(pad);
        }
        // The size is the JPEG's own length, not the file's, so a cache photo's size leaves out
        // both pads.
        return new ImageInfo(file.getPath(), jpeg.size(), width, height, cache ? ImageType.IMAGECACHE : ImageType.IMAGE,
                ImageSuffix.JPG, pad.length, pad.length + jpeg.size(), true);
    }
}
