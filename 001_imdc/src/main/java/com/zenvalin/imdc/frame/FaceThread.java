/*
 * Takes frames that CanvasFrameThread queues, detects faces with the RGB engine and publishes the
 * first face's box to SystemEnv for the preview. For frames marked ready, it extracts that face's
 * feature, runs RGB liveness and compares the feature with reference 0 and then with reference 1.
 * A match while the liveness flag is set marks the session successful, which stops all frame
 * threads. An empty queue means a sleep of threadInterval, with 0 meaning 100 ms, and any
 * exception in a pass is printed before the loop moves on.
 */
package com.zenvalin.imdc.frame;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.arcsoft.face.FunctionConfiguration;
import com.arcsoft.face.LivenessInfo;
import com.arcsoft.face.toolkit.ImageFactory;
import com.arcsoft.face.toolkit.ImageInfo;
import com.zenvalin.imdc.config.ImdcConfig;
import com.zenvalin.imdc.config.SystemEnv;
import com.zenvalin.imdc.model.FaceEntity;
import com.zenvalin.imdc.util.ArcsoftUtil;
import com.zenvalin.imdc.view.HttpFaceResult;

import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacv.Frame;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaceThread extends AbstractFrameThread {
    private static final Logger log = LoggerFactory.getLogger(FaceThread.class);

    private final SystemEnv systemEnv;
    private final ImdcConfig imdcConfig;

    public FaceThread(SystemEnv systemEnv, ImdcConfig imdcConfig) {
        this.systemEnv = systemEnv;
        this.imdcConfig = imdcConfig;
    }

    @Override
    public void run() {
        // Exits only when SystemEnv's stop or success flag is set; an InterruptedException during
        // the sleep is printed, and the loop goes on.
        while (true) {
            if (systemEnv.isFaceStop() || systemEnv.isFaceSuccessful()) {
                break;
            }
            try {
                FrameWrapper frameWrapper = systemEnv.getFrameConcurrentLinkedQueue().poll();
                if (frameWrapper != null && frameWrapper.getFrame() != null) {
                    Frame frame = frameWrapper.getFrame();
                    FaceEntity faceEntity = new FaceEntity();
                    faceEntity.setImageInfo(ImageFactory.bufferedImage2ImageInfo(getBufferedImage(frame)));//图像转换
                    List<FaceInfo> faceInfoList = new ArrayList<FaceInfo>();
                    int errorCode = systemEnv.getFaceEngine().detectFaces(faceEntity.getImageInfo().getImageData(), faceEntity.getImageInfo().getWidth(), faceEntity.getImageInfo().getHeight(), faceEntity.getImageInfo().getImageFormat(), faceInfoList);

                    // If ArcsoftUtil.errorCode throws, the outer catch prints it, and this frame
                    // is dropped.
                    ArcsoftUtil.errorCode(errorCode);

                    log.info("faceInfoList : {}", faceInfoList);

                    faceEntity.setFaceInfoList(faceInfoList);

                    // With no face, rect keeps its old value, so the preview goes on drawing the
                    // last box.
                    if (faceInfoList.size() <= 0) {
                        continue;
                    }

                    // Only the first detected face is used, both for the box and later for feature
                    // extraction.
                    systemEnv.setRect(faceInfoList.get(0).getRect());

                    // Frames from the first ten capture passes skip recognition and only update
                    // the box.
                    if (frameWrapper.isCanvasInit()) {

                        FaceFeature originalFaceFeature0 = systemEnv.getOriginalFaceFeature0();
                        FaceFeature originalFaceFeature1 = systemEnv.getOriginalFaceFeature1();

                        ImageInfo imageInfo = faceEntity.getImageInfo();
                        FaceFeature faceFeature = new FaceFeature();
                        int fp_errorCode = systemEnv.getFaceEngine().extractFaceFeature(imageInfo.getImageData(), imageInfo.getWidth(), imageInfo.getHeight(),
                                imageInfo.getImageFormat(), faceInfoList.get(0), faceFeature);
                        ArcsoftUtil.errorCode(fp_errorCode);

                        log.info("Feature data :{}", faceFeature.getFeatureData().length);

                        FunctionConfiguration configuration = new FunctionConfiguration();
                        configuration.setSupportLiveness(true);
                        int errCode = systemEnv.getFaceEngine().process(imageInfo.getImageData(), imageInfo.getWidth(),
                                imageInfo.getHeight(), imageInfo.getImageFormat(), faceInfoList, configuration);
                        ArcsoftUtil.errorCode(errCode);
                        // 获取活体检测结果
                        List<LivenessInfo> livenessInfoList = new ArrayList<>();
                        int lp_errorCode = systemEnv.getFaceEngine().getLiveness(livenessInfoList);
                        ArcsoftUtil.errorCode(lp_errorCode);
                        // Only the first entry counts: 1 sets liveness true and any other value
                        // false, while an empty list leaves the previous value.
                        if (livenessInfoList.size() > 0) {
                            log.info("RGB liveness :{}", livenessInfoList.get(0).getLiveness());
                            systemEnv.setLiveness((livenessInfoList.get(0).getLiveness() == 1));
                        }


                        // Reference 0 is tried first with the stricter threshold, and reference 1
                        // only when that fails; for example, scores of 0.7 and 0.65 succeed
                        // through reference 1.
                        boolean faceSuccessful = compareFaceFeature(0, originalFaceFeature0, faceFeature);
                        if (faceSuccessful) {
                            // A feature match without liveness only logs a warning, so later
                            // frames keep being tried.
                            if (systemEnv.isAllLiveness()) {
                                systemEnv.setFaceSuccessful(true);
                            } else {
                                log.warn("isAllLiveness : {}", false);
                            }
                        } else {
                            faceSuccessful = compareFaceFeature(1, originalFaceFeature1, faceFeature);
                            if (faceSuccessful) {
                                if (systemEnv.isAllLiveness()) {
                                    systemEnv.setFaceSuccessful(true);
                                } else {
                                    log.warn("isAllLiveness : {}", false);
                                }
                            }
                        }
                    }

                } else {
                    try {
                        // A null wrapper or frame leads to a sleep instead of a busy loop.
                        int sleep = imdcConfig.getThreadInterval();
                        if (sleep == 0) {
                            sleep = 100;
                        }
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        log.info("{} is stopped ...", FaceThread.class.getSimpleName());
    }

    /**
     * Copies the feature bytes into new FaceFeature objects, asks the RGB engine for a similarity
     * score and applies a threshold set by index. On a match it stores an HttpFaceResult carrying
     * that index and score.
     */
    private boolean compareFaceFeature(int index, FaceFeature originalFaceFeature, FaceFeature faceFeature) {
        //人脸特征信息比对
        FaceFeature targetFaceFeature = new FaceFeature();
        targetFaceFeature.setFeatureData(originalFaceFeature.getFeatureData());
        FaceFeature sourceFaceFeature = new FaceFeature();
        sourceFaceFeature.setFeatureData(faceFeature.getFeatureData());
        FaceSimilar faceSimilar = new FaceSimilar();
        int fc_errorCode = systemEnv.getFaceEngine().compareFaceFeature(targetFaceFeature, sourceFaceFeature, faceSimilar);
        ArcsoftUtil.errorCode(fc_errorCode);
        log.info("Similar :{}", faceSimilar.getScore());

        // && binds tighter than ||, so this reads (index 0 and score > 0.8) or (index 1 and score
        // > 0.6); a score of exactly 0.8 fails for index 0, and any other index never matches.
        if (index == 0 && faceSimilar.getScore() > 0.8 || index == 1 && faceSimilar.getScore() > 0.6) {
            log.info("Successful ({}) : {}", index, faceSimilar.getScore());
            systemEnv.setHttpFaceResult(new HttpFaceResult("Successful", index, faceSimilar.getScore()));
            return true;
        }
        return false;
    }
}
