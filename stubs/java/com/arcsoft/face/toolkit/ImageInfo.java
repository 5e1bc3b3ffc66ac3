/*
 * Stand-in for the ArcSoft face SDK (a vendor's native engine that no registry serves), with only
 * the members that imdc calls. See FaceEngine.
 */
package com.arcsoft.face.toolkit;

/**
 * Pixel bytes of an image; imageFormat is the number of bytes a pixel (3 for BGR, 1 for grey).
 */
public class ImageInfo {
    private final byte[] imageData;
    private final int width;
    private final int height;
    private final int imageFormat;

    ImageInfo(byte[] imageData, int width, int height, int imageFormat) {
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.imageFormat = imageFormat;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getImageFormat() {
        return imageFormat;
    }
}
