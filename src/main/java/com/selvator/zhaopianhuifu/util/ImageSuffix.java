/*
 * Pairs each of the two formats with its file extension, dot included; ImageInfo parcels ordinals,
 * so constant order matters.
 */
package com.selvator.zhaopianhuifu.util;

public enum ImageSuffix {
    JPG(".jpg"), PNG(".png");

    private final String fileSuffix;

    ImageSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
