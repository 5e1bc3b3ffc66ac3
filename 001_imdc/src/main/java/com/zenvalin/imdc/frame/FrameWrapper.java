/*
 * Pairs a queued frame with a flag that CanvasFrameThread sets after ten passes and that
 * FaceThread requires before recognition.
 */
package com.zenvalin.imdc.frame;

import org.bytedeco.javacv.Frame;

public class FrameWrapper {

    private boolean canvasInit;
    private Frame frame;

    public FrameWrapper(Frame frame, boolean canvasInit) {
        this.frame = frame;
        this.canvasInit = canvasInit;
    }

    public boolean isCanvasInit() {
        return canvasInit;
    }

    public Frame getFrame() {
        return frame;
    }
}
