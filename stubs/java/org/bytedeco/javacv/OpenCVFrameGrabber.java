/*
 * Stand-in for the camera devices behind javacv's OpenCVFrameGrabber: this machine has no camera.
 * Compiled with the project's classes, it comes before javacv's class of the same name on the
 * classpath. Device n plays the images of <camera.dir>/n (system property camera.dir, default
 * stubs/camera) in name order, looping; a folder with no image is a missing camera.
 */
package org.bytedeco.javacv;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class OpenCVFrameGrabber extends FrameGrabber {
    private final int deviceNumber;
    private volatile List<Frame> frames;
    private int next;

    public OpenCVFrameGrabber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    @Override
    public void start() throws Exception {
        File folder = new File(System.getProperty("camera.dir", "stubs/camera"), String.valueOf(deviceNumber));
        File[] files = folder.listFiles();
        List<Frame> images = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                try {
                    BufferedImage image = ImageIO.read(file);
                    if (image != null) {
                        images.add(new Java2DFrameConverter().convert(image));
                    }
                } catch (IOException e) {
                    throw new Exception("camera " + deviceNumber + ": cannot read " + file, e);
                }
            }
        }
        if (images.isEmpty()) {
            throw new Exception("camera " + deviceNumber + " not found: no images in " + folder.getAbsolutePath());
        }
        next = 0;
        frames = images;
    }

    @Override
    public Frame grab() throws Exception {
        List<Frame> images = frames;
        if (images == null) {
            throw new Exception("camera " + deviceNumber + " is not started");
        }
        return images.get(next++ % images.size());
    }

    @Override
    public void stop() throws Exception {
        frames = null;
    }

    @Override
    public void trigger() {
    }

    @Override
    public void release() throws Exception {
        stop();
    }
}
