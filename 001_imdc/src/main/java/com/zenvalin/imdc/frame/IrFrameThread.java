/*
 * Runs as a worker thread that opens the camera at the configured IR index, sets the configured
 * image size, and keeps grabbing frames until the shared SystemEnv reports that face processing
 * has stopped or succeeded. Each frame is cloned into a FrameWrapper and added to the IR frame
 * queue held by SystemEnv, so consumers read frames through that shared queue. The configured
 * interval is slept before every grab, so the first frame also arrives after one interval.
 */
package com.zenvalin.imdc.frame;

import com.zenvalin.imdc.config.ImdcConfig;
import com.zenvalin.imdc.config.SystemEnv;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameGrabber;

@Slf4j
@AllArgsConstructor
public class IrFrameThread extends AbstractFrameThread {

    private final SystemEnv systemEnv;
    private final ImdcConfig imdcConfig;

    @Override
    public void run() {
        OpenCVFrameGrabber irGrabber = null;
        try {
            irGrabber = new OpenCVFrameGrabber(imdcConfig.getIrCameraIndex());
            irGrabber.setImageWidth(imdcConfig.getWidth());
            irGrabber.setImageHeight(imdcConfig.getHeight());
            irGrabber.start();

            // The flags are checked once per pass, so the loop ends within about one interval plus
            // one grab after either flag is set.
            while (!systemEnv.isFaceStop() && !systemEnv.isFaceSuccessful()) {
                int threadInterval = imdcConfig.getThreadInterval();
                if (threadInterval == 0) {
                    // An interval of 0 would make the loop spin, so 0 falls back to 1000 ms; any
                    // other value, including a negative one, is passed to Thread.sleep unchanged.
                    threadInterval = 1000;
                }
                Thread.sleep(threadInterval);
                Frame irFrame = irGrabber.grab();
                // The grabber may reuse the Frame it returns on the next grab, so a clone is
                // queued to keep each queued frame independent.
                systemEnv.getIrFrameConcurrentLinkedQueue().add(new FrameWrapper(irFrame.clone(), true));
            }
            irGrabber.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                assert irGrabber != null;
                irGrabber.stop();
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
        }
        log.info("{} is stopped ...", IrFrameThread.class.getSimpleName());
    }
}
