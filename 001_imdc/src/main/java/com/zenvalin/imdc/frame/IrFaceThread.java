/*
 * Polls the IR frame queue in SystemEnv, converts each frame to a grayscale image, detects faces,
 * runs IR liveness and stores the first result in irLiveness. It stops on the stop or success
 * flags, and also as soon as irLiveness becomes true. With no frame it sleeps threadInterval,
 * where 0 means 1000 ms rather than the 100 ms the RGB threads use.
 */
package com.zenvalin.imdc.frame;

import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FunctionConfiguration;
import com.arcsoft.face.IrLivenessInfo;
import com.arcsoft.face.toolkit.ImageFactory;
import com.arcsoft.face.toolkit.ImageInfo;
import com.zenvalin.imdc.config.ImdcConfig;
import com.zenvalin.imdc.config.SystemEnv;
import com.zenvalin.imdc.model.FaceEntity;
import com.zenvalin.imdc.util.ArcsoftUtil;

import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacv.Frame;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IrFaceThread extends AbstractFrameThread {
    private static final Logger log = LoggerFactory.getLogger(IrFaceThread.class);

    private SystemEnv systemEnv;
    private ImdcConfig imdcConfig;

    public IrFaceThread(SystemEnv systemEnv, ImdcConfig imdcConfig) {
        this.systemEnv = systemEnv;
        this.imdcConfig = imdcConfig;
    }

    @Override
    public void run() {
        log.info("IrFaceThread is started");


        while (true) {
            // Once irLiveness is true this thread ends, so it never writes the flag again in this
            // run.
            if (systemEnv.isFaceStop() || systemEnv.isFaceSuccessful() || systemEnv.isIrLiveness()) {
                break;
            }
            FrameWrapper frameWrapper = this.systemEnv.getIrFrameConcurrentLinkedQueue().poll();
            // 队列为空时 poll 返回 null，按无帧处理
            Frame irFrame = frameWrapper == null ? null : frameWrapper.getFrame();

            if (irFrame != null) {
                FaceEntity irFaceEntity = new FaceEntity();
                // The same grayscale image info feeds both detectFaces and processIr.
                irFaceEntity.setImageInfo(ImageFactory.bufferedImage2GrayImageInfo(getBufferedImage(irFrame)));
                //人脸检测
                List<FaceInfo> irFaceInfoList = new ArrayList<FaceInfo>();
                // Detection runs on the IR engine too, so the RGB engine stays FaceThread's alone.
                int irErrorCode = systemEnv.getIrFaceEngine().detectFaces(irFaceEntity.getImageInfo().getImageData(), irFaceEntity.getImageInfo().getWidth(), irFaceEntity.getImageInfo().getHeight(), irFaceEntity.getImageInfo().getImageFormat(), irFaceInfoList);
                // Unlike FaceThread, this loop has no try/catch, so any exception in a pass, such
                // as getIrFaceEngine finding no engine, ends the thread.
                ArcsoftUtil.errorCode(irErrorCode);

                log.info("irFaceInfoList : {}", irFaceInfoList);

                irFaceEntity.setFaceInfoList(irFaceInfoList);
                ImageInfo imageInfoGray = irFaceEntity.getImageInfo();
                // Unlike FaceThread, there is no early exit on an empty face list, so processIr is
                // called anyway.
                List<FaceInfo> faceInfoListGray = irFaceEntity.getFaceInfoList();
                FunctionConfiguration configuration = new FunctionConfiguration();
                configuration.setSupportIRLiveness(true);
                int errorCode = systemEnv.getIrFaceEngine().processIr(imageInfoGray.getImageData(), imageInfoGray.getWidth(), imageInfoGray.getHeight(), imageInfoGray.getImageFormat(), faceInfoListGray, configuration);
                ArcsoftUtil.errorCode(errorCode);
                // IR活体检测结果
                List<IrLivenessInfo> irLivenessInfoList = new ArrayList<>();
                int irLivenessFaceInfoIrErrorCode = systemEnv.getIrFaceEngine().getLivenessIr(irLivenessInfoList);

                ArcsoftUtil.errorCode(irLivenessFaceInfoIrErrorCode);

                // Only the first entry counts: 1 sets irLiveness true and any other value false,
                // while an empty list leaves it unchanged.
                if (irLivenessInfoList.size() > 0) {
                    log.info("IR Liveness :" + irLivenessInfoList.get(0).getLiveness());
                    systemEnv.setIrLiveness(irLivenessInfoList.get(0).getLiveness() == 1);
                }


            } else {
                try {
                    int sleep = imdcConfig.getThreadInterval();
                    if (sleep == 0) {
                        sleep = 1000;
                    }
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        log.info("{} is stopped ...", IrFaceThread.class.getSimpleName());
    }
}
