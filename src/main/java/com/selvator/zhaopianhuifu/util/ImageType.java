package com.selvator.zhaopianhuifu.util;

/**
 * Where a found photo lies: a whole image file, or a stretch of a cache file.
 */
public enum ImageType {
    /**
     * ImageInfo parcels this enum by ordinal, so the order of the constants matters.
     */
    IMAGE, IMAGECACHE
}
