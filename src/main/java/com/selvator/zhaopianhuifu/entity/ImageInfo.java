/*
 * Describes one found photo and moves between screens as a Parcelable, and is also Serializable.
 * Every field except select is final and set once by the constructor. The parcel constructor must
 * read values in exactly the order writeToParcel writes them. The two enums travel as ordinals, so
 * reordering either enum's constants changes what a parcel decodes to. equals and hashCode use
 * only the path and the byte range, so size, dimensions and the selection flag don't affect
 * lookups such as contains or indexOf.
 */
package com.selvator.zhaopianhuifu.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvator.zhaopianhuifu.util.ImageSuffix;
import com.selvator.zhaopianhuifu.util.ImageType;

import java.io.Serializable;

/**
 * A found photo: a whole file (IMAGE) or the bytes between headIndex and tailIndex of a cache
 * file (IMAGECACHE). Two infos are equal when they name the same bytes.
 */
public class ImageInfo implements Parcelable, Serializable {
    private final String imgPath;
    private final long imgSize;
    private final int imgWidth;
    private final int imgHeight;
    private final ImageType imageType;
    private final ImageSuffix imageSuffix;
    private final long headIndex;
    private final long tailIndex;
    private final boolean price;
    /**
     * The only mutable state; it is carried in the parcel but ignored by equals and hashCode.
     */
    private boolean select;

    public ImageInfo(String imgPath, long imgSize, int imgWidth, int imgHeight, ImageType imageType,
                     ImageSuffix imageSuffix, long headIndex, long tailIndex, boolean price) {
        this.imgPath = imgPath;
        this.imgSize = imgSize;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.imageType = imageType;
        this.imageSuffix = imageSuffix;
        this.headIndex = headIndex;
        this.tailIndex = tailIndex;
        this.price = price;
    }

    /**
     * Java evaluates the chained arguments left to right, so the reads happen in write order;
     * select is read last because the main constructor leaves it false.
     */
    protected ImageInfo(Parcel in) {
        this(in.readString(), in.readLong(), in.readInt(), in.readInt(), ImageType.values()[in.readInt()],
                ImageSuffix.values()[in.readInt()], in.readLong(), in.readLong(), in.readByte() != 0);
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgPath);
        dest.writeLong(imgSize);
        dest.writeInt(imgWidth);
        dest.writeInt(imgHeight);
        // On reading, values()[n] with an ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException.
        dest.writeInt(imageType.ordinal());
        dest.writeInt(imageSuffix.ordinal());
        dest.writeLong(headIndex);
        dest.writeLong(tailIndex);
        dest.writeByte((byte) (price ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageInfo)) return false;
        ImageInfo other = (ImageInfo) o;
        // imgPath must not be null, or this call throws NullPointerException. Two IMAGE infos for
        // /a.jpg with both indexes 0 are equal even if their sizes differ.
        return imgPath.equals(other.imgPath) && headIndex == other.headIndex && tailIndex == other.tailIndex;
    }

    @Override
    public int hashCode() {
        // The range folds in by XOR; head 0 and tail 4096 give path.hashCode()*31 + 4096. Equal
        // infos share the path and both indexes, so their hashes match.
        return imgPath.hashCode() * 31 + (int) (headIndex ^ tailIndex);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isPrice() {
        return price;
    }

    public String getImgPath() {
        return imgPath;
    }

    public long getImgSize() {
        return imgSize;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public ImageSuffix getImageSuffix() {
        return imageSuffix;
    }

    public long getHeadIndex() {
        return headIndex;
    }

    public long getTailIndex() {
        return tailIndex;
    }
}
