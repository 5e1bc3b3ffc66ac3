/*
 * Stand-in for the ArcSoft face SDK (a vendor's native engine that no registry serves), with only
 * the members that imdc calls. See FaceEngine.
 */
package com.arcsoft.face.toolkit;

import java.awt.image.BufferedImage;

public class ImageFactory {

    /** BGR bytes, three a pixel. */
    public static ImageInfo bufferedImage2ImageInfo(BufferedImage image) {
        return convert(image, 3);
    }

    /** Grey bytes, one a pixel. */
    public static ImageInfo bufferedImage2GrayImageInfo(BufferedImage image) {
        return convert(image, 1);
    }

    private static ImageInfo convert(BufferedImage image, int format) {
        int width = image.getWidth(), height = image.getHeight();
        byte[] data = new byte[width * height * format];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y), r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                int p = (y * width + x) * format;
                if (format == 1) {
                    data[p] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
                } else {
                    data[p] = (byte) b;
                    data[p + 1] = (byte) g;
                    data[p + 2] = (byte) r;
                }
            }
        }
        return new ImageInfo(data, width, height, format);
    }
}
