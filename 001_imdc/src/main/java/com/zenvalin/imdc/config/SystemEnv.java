/*
 * Holds shared, mutable state for one face-verification session in a Spring singleton that is
 * passed to the capture and recognition threads. CanvasFrameThread pushes frames onto
 * frameConcurrentLinkedQueue and reads rect. FaceThread polls that queue and publishes rect,
 * liveness, httpFaceResult and the success flag, while IrFaceThread polls the IR queue and sets
 * irLiveness. Fields are volatile so each thread sees the others' latest writes, and the faceStop
 * and faceSuccessful flags end all three thread loops. Engines and reference features must be set
 * before the threads use them, because their getters throw when the field is null.
 */
package com.zenvalin.imdc.config;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.Rect;
import com.zenvalin.imdc.frame.FrameWrapper;
import com.zenvalin.imdc.view.HttpFaceResult;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.stereotype.Component;

@Component
public class SystemEnv {

    /**
     * FaceThread uses the RGB engine, and IrFaceThread uses irFaceEngine for grayscale frames.
     */
    private volatile FaceEngine faceEngine;
    private volatile FaceEngine irFaceEngine;

    /**
     * Reference features for comparison: a live face must score above 0.8 against index 0, or
     * above 0.6 against index 1, to count as a match.
     */
    private volatile FaceFeature originalFaceFeature0;
    private volatile FaceFeature originalFaceFeature1;

    private volatile HttpFaceResult httpFaceResult;

    /**
     * Face box from the latest detection, drawn by the preview; it is null until the first face is
     * found, and init does not reset it.
     */
    private volatile Rect rect;

    private volatile boolean liveness;

    private volatile boolean irLiveness;

    private volatile boolean isFaceSuccessful;

    private volatile boolean isFaceStop;

    /**
     * 存放图片的消息队列
     */
    public ConcurrentLinkedQueue<FrameWrapper> frameConcurrentLinkedQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<FrameWrapper> irFrameConcurrentLinkedQueue = new ConcurrentLinkedQueue<>();

    /**
     * Resets the per-session flags and empties both queues; irLiveness, rect and httpFaceResult
     * are left as they were.
     */
    public void init() {
        this.isFaceSuccessful = false;
        this.isFaceStop = false;
        this.liveness = false;

        this.getFrameConcurrentLinkedQueue().clear();
        this.getIrFrameConcurrentLinkedQueue().clear();
    }

    /**
     * Throws a RuntimeException rather than returning null, so a caller running before
     * setFaceEngine fails on its first use.
     */
    public FaceEngine getFaceEngine() {
        if (this.faceEngine == null) {
            throw new RuntimeException("faceEngine must not be null");
        }
        return faceEngine;
    }

    public FaceEngine getIrFaceEngine() {
        if (this.irFaceEngine == null) {
            throw new RuntimeException("irFaceEngine must not be null");
        }
        return irFaceEngine;
    }

    public FaceFeature getOriginalFaceFeature0() {
        if (this.originalFaceFeature0 == null) {
            throw new RuntimeException("originalFaceFeature_0 must not be null");
        }
        return originalFaceFeature0;
    }

    public FaceFeature getOriginalFaceFeature1() {
        if (this.originalFaceFeature1 == null) {
            throw new RuntimeException("originalFaceFeature_1 must not be null");
        }
        return originalFaceFeature1;
    }

    public HttpFaceResult getHttpFaceResult() {
        if (this.httpFaceResult == null) {
            throw new RuntimeException("httpFaceResult must not be null");
        }
        return httpFaceResult;
    }

    public ConcurrentLinkedQueue<FrameWrapper> getFrameConcurrentLinkedQueue() {
        return frameConcurrentLinkedQueue;
    }

    public ConcurrentLinkedQueue<FrameWrapper> getIrFrameConcurrentLinkedQueue() {
        return irFrameConcurrentLinkedQueue;
    }

    /**
     * Reports only the RGB liveness flag; irLiveness is not consulted.
     */
    public Boolean isAllLiveness() {
        return this.liveness;
    }

    public void setFaceEngine(final FaceEngine faceEngine) {
        this.faceEngine = faceEngine;
    }

    public void setIrFaceEngine(final FaceEngine irFaceEngine) {
        this.irFaceEngine = irFaceEngine;
    }

    public void setOriginalFaceFeature0(final FaceFeature originalFaceFeature0) {
        this.originalFaceFeature0 = originalFaceFeature0;
    }

    public void setOriginalFaceFeature1(final FaceFeature originalFaceFeature1) {
        this.originalFaceFeature1 = originalFaceFeature1;
    }

    public void setHttpFaceResult(final HttpFaceResult httpFaceResult) {
        this.httpFaceResult = httpFaceResult;
    }

    public void setRect(final Rect rect) {
        this.rect = rect;
    }

    public void setLiveness(final boolean liveness) {
        this.liveness = liveness;
    }

    public void setIrLiveness(final boolean irLiveness) {
        this.irLiveness = irLiveness;
    }

    public void setFaceSuccessful(final boolean isSuccessful) {
        this.isFaceSuccessful = isSuccessful;
    }

    public void setFaceStop(final boolean isStop) {
        this.isFaceStop = isStop;
    }

    /**
     * The threads call the getter on every pass, so they pick up a replaced queue on their next
     * poll or add.
     */
    public void setFrameConcurrentLinkedQueue(final ConcurrentLinkedQueue<FrameWrapper> frameConcurrentLinkedQueue) {
        this.frameConcurrentLinkedQueue = frameConcurrentLinkedQueue;
    }

    public void setIrFrameConcurrentLinkedQueue(final ConcurrentLinkedQueue<FrameWrapper> frameConcurrentLinkedQueue) {
        this.irFrameConcurrentLinkedQueue = frameConcurrentLinkedQueue;
    }


    public Rect getRect() {
        return rect;
    }

    public boolean isLiveness() {
        return liveness;
    }

    public boolean isIrLiveness() {
        return irLiveness;
    }

    public boolean isFaceSuccessful() {
        return isFaceSuccessful;
    }

    public boolean isFaceStop() {
        return isFaceStop;
    }


}
