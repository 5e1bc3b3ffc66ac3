/*
 * Base class for the frame threads, giving them a Frame-to-BufferedImage conversion that builds a
 * new converter on each call.
 */
package com.zenvalin.imdc.frame;

import java.awt.image.BufferedImage;

import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;

public class AbstractFrameThread extends Thread {

    public static BufferedImage getBufferedImage(Frame frame) {
        Java2DFrameConverter converter = new Java2DFrameConverter();
        return converter.getBufferedImage(frame);
    }


}
