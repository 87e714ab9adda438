package com.selvator.zhaopianhuifu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageCache {

    /**
     * Decodes the image stored from headIndex up to tailIndex (exclusive) of a cache file; null
     * when it cannot be read.
     */
    public static Bitmap getBitmapByImageCache(String path, long headIndex, long tailIndex,
                                               Bitmap.Config config, int inSampleSize) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // tailIndex must not be below headIndex, and the range must fit an int. For example,
            // head 1000 and tail 5096 give 4096 bytes.
            byte[] data = new byte[(int) (tailIndex - headIndex)];
            file.seek(headIndex);
            // If the file ends before tailIndex, an EOFException is thrown here and the method
            // returns null.
            file.readFully(data);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            options.inSampleSize = inSampleSize;
            // decodeByteArray returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
