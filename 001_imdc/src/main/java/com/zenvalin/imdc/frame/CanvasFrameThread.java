/*
 * Captures frames from the RGB camera and shows them in an always-on-top preview window with the
 * latest face box. It queues a copy of each frame for FaceThread. It runs until SystemEnv reports
 * stop or success, or until the window is closed, and then stops the grabber. Frames from the
 * first ten passes are marked as not ready for recognition.
 */
package com.zenvalin.imdc.frame;

import com.arcsoft.face.Rect;
import com.zenvalin.imdc.config.ImdcConfig;
import com.zenvalin.imdc.config.SystemEnv;

import javax.swing.JFrame;

import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameGrabber;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CanvasFrameThread extends AbstractFrameThread {
    private static final Logger log = LoggerFactory.getLogger(CanvasFrameThread.class);

    private final SystemEnv systemEnv;
    private final ImdcConfig imdcConfig;


    public CanvasFrameThread(SystemEnv systemEnv, ImdcConfig imdcConfig) {
        this.systemEnv = systemEnv;
        this.imdcConfig = imdcConfig;
    }

    /**
     * Only sets the shared stop flag; this loop, FaceThread and IrFaceThread each notice it on
     * their next pass.
     */
    public void doStop() {
        this.systemEnv.setFaceStop(true);
    }

    @Override
    public void run() {
        OpenCVFrameGrabber grabber = null;
        try {
            systemEnv.getFrameConcurrentLinkedQueue().clear();
            systemEnv.getIrFrameConcurrentLinkedQueue().clear();

            MyCanvasFrame canvasFrame = new MyCanvasFrame("Face Identification");
            canvasFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // 窗口是否一直置顶
            canvasFrame.setAlwaysOnTop(true);
            // The window stays hidden until grabber.start succeeds, so a camera that fails to open
            // never shows an empty window.
            canvasFrame.setVisible(false);
            canvasFrame.setSize(imdcConfig.getWidth(), imdcConfig.getHeight());

            grabber = new OpenCVFrameGrabber(imdcConfig.getRgbCameraIndex());
            grabber.setImageWidth(imdcConfig.getWidth());
            grabber.setImageHeight(imdcConfig.getHeight());
            grabber.start();

            canvasFrame.setVisible(true);

            int i = 0;
            boolean isInit = false;
            int sleep = imdcConfig.getThreadInterval();
            // A threadInterval of 0 falls back to 100 ms.
            if (sleep == 0) {
                sleep = 100;
            }
            while (true) {
                if (systemEnv.isFaceStop() || systemEnv.isFaceSuccessful()) {
                    grabber.stop();
                    canvasFrame.setVisible(false);
                    canvasFrame.dispose();
                    break;
                }

                try {
                    // Closing the window disposes it under DISPOSE_ON_CLOSE, which makes it
                    // undisplayable and ends the loop.
                    if (!canvasFrame.isDisplayable()) {
                        grabber.stop();
                        break;
                    }

                    Frame frame = grabber.grab();
                    Rect rect = this.systemEnv.getRect();

                    if (rect != null) {
                        // Converts the corners left, top, right, bottom to x, y, width, height;
                        // for example, 100, 50, 300, 250 gives 100, 50, 200, 200.
                        canvasFrame.setRectangle(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                    }

                    log.info("frame: {} x {}", frame.imageWidth, frame.imageHeight);

                    canvasFrame.showImage(frame);
                    log.info("showImage");

                    Thread.sleep(sleep);

                    // On the first ten passes i goes from 0 to 10 and isInit stays false; from the
                    // eleventh pass on, isInit is true for good.
                    if (i < 10) {
                        i++;
                    } else {
                        isInit = true;
                    }

                    // The frame is cloned so the queued copy is separate from the Frame object the
                    // grabber hands back on later grabs.
                    systemEnv.getFrameConcurrentLinkedQueue().add(new FrameWrapper(frame.clone(), isInit));

                } catch (Exception e) {
                    // An error in one pass is printed, and the loop goes on with the next grab.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On the normal exit the grabber is stopped a second time here; this call also
            // releases the camera when an exception left the loop.
            try {
                if (grabber != null) {
                    grabber.stop();
                }
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
        }

        log.info("{} is stopped ...", CanvasFrameThread.class.getSimpleName());
    }
}
