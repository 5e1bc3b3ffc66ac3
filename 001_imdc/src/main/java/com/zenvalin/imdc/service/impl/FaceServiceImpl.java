/*
 * Builds the face engines at start-up and, for each recognition, prepares reference features and
 * runs the camera and recognition threads. init activates two engines, one with RGB liveness and
 * one with IR liveness, and stores them in SystemEnv. start reinitialises SystemEnv, extracts
 * features from the user's two images with the RGB engine, and launches four threads that share
 * SystemEnv and ImdcConfig. stop asks the camera thread to end and then joins all four. start
 * needs init to have set the RGB engine, and stop only acts once a start has created the canvas
 * thread.
 */
package com.zenvalin.imdc.service.impl;

import com.arcsoft.face.EngineConfiguration;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FunctionConfiguration;
import com.arcsoft.face.toolkit.ImageFactory;
import com.arcsoft.face.toolkit.ImageInfo;
import com.zenvalin.imdc.config.ImdcConfig;
import com.zenvalin.imdc.config.SystemEnv;
import com.zenvalin.imdc.exception.DownloadImageFailedException;
import com.zenvalin.imdc.frame.CanvasFrameThread;
import com.zenvalin.imdc.frame.FaceThread;
import com.zenvalin.imdc.frame.IrFaceThread;
import com.zenvalin.imdc.frame.IrFrameThread;
import com.zenvalin.imdc.service.FaceService;
import com.zenvalin.imdc.service.ImagesService;
import com.zenvalin.imdc.util.ArcsoftUtil;
import com.zenvalin.imdc.util.ImagesUtil;
import com.zenvalin.imdc.util.OsType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class FaceServiceImpl implements FaceService {

    @Autowired
    private SystemEnv systemEnv;
    @Autowired
    private ImdcConfig imdcConfig;
    @Autowired
    private ImagesService imagesService;

    /**
     * Threads of the latest start, in start order; stop joins exactly these.
     */
    private final List<Thread> threads = new ArrayList<>();
    /**
     * Kept apart because it is the only thread told to stop. It stays null until a start gets past
     * both reference features, and stop checks for that.
     */
    private CanvasFrameThread canvasFrameThread;

    /**
     * Makes the RGB engine (liveness) and the IR engine (IR liveness) once at start. An engine
     * whose activation fails stays unset, and SystemEnv's getters then refuse.
     */
    @PostConstruct
    @Override
    public void init() {
        // Library path, app id and SDK key all come from the same platform branch, and any OS
        // other than Linux uses the Win64 settings.
        boolean linux = ArcsoftUtil.getOS() == OsType.Linux;
        String libPath = linux ? imdcConfig.getLibPathLinux64() : imdcConfig.getLibPathWin64();
        String appId = linux ? imdcConfig.getAppIdLinux64() : imdcConfig.getAppIdWin64();
        String sdkKey = linux ? imdcConfig.getSdkKeyLinux64() : imdcConfig.getSdkKeyWin64();

        FunctionConfiguration rgbConfiguration = new FunctionConfiguration();
        rgbConfiguration.setSupportLiveness(true);
        // Both engines use the same library and credentials and differ only in the function they
        // enable.
        FaceEngine faceEngine = activate(libPath, appId, sdkKey, rgbConfiguration);
        if (faceEngine != null) {
            systemEnv.setFaceEngine(faceEngine);
        }

        FunctionConfiguration irConfiguration = new FunctionConfiguration();
        irConfiguration.setSupportIRLiveness(true);
        FaceEngine irFaceEngine = activate(libPath, appId, sdkKey, irConfiguration);
        if (irFaceEngine != null) {
            systemEnv.setIrFaceEngine(irFaceEngine);
        }
    }

    private FaceEngine activate(String libPath, String appId, String sdkKey, FunctionConfiguration functionConfiguration) {
        FaceEngine faceEngine = new FaceEngine(libPath);
        // Activation runs before init. Codes 0 and 90114 are both accepted; any other code is
        // logged and gives null, with no call to init.
        int errorCode = ArcsoftUtil.errorCode(faceEngine.activeOnline(appId, sdkKey));
        if (errorCode != 0 && errorCode != 90114) {
            log.error("Face engine not activated, recognition is unavailable");
            return null;
        }
        EngineConfiguration engineConfiguration = new EngineConfiguration();
        engineConfiguration.setFunctionConfiguration(functionConfiguration);
        // The init code goes through ArcsoftUtil.errorCode, but the engine is returned either way.
        ArcsoftUtil.errorCode(faceEngine.init(engineConfiguration));
        return faceEngine;
    }

    /**
     * Makes the two reference features from the user's images 0 and 1, then starts the camera
     * window, the RGB face thread and the two IR threads.
     */
    @SneakyThrows
    @Override
    public void start(String recordId) {
        // SystemEnv is reinitialised first and then given the two new reference features, all
        // before any thread starts and reads them.
        systemEnv.init();
        systemEnv.setOriginalFaceFeature0(referenceFeature(recordId, "0"));
        systemEnv.setOriginalFaceFeature1(referenceFeature(recordId, "1"));

        canvasFrameThread = new CanvasFrameThread(systemEnv, imdcConfig);
        // The list is reused across recognitions, so the previous start's threads are dropped
        // here. FaceController calls stop after each request, so they have already been joined.
        threads.clear();
        threads.add(canvasFrameThread);
        threads.add(new FaceThread(systemEnv, imdcConfig));
        threads.add(new IrFrameThread(systemEnv, imdcConfig));
        threads.add(new IrFaceThread(systemEnv, imdcConfig));
        // Threads start in list order, with the camera window first.
        threads.forEach(Thread::start);
    }

    /**
     * The feature of the first face that the RGB engine finds in the cached image, downloaded first
     * when it is not in the cache.
     */
    private FaceFeature referenceFeature(String userId, String index) throws Exception {
        File file = new File(ImagesUtil.getImagePath(userId, index));
        // A download is tried only when the cached file is missing. A failed download ends the
        // start with the user id and index.
        if (!file.isFile() && !imagesService.downloadImage(userId, index)) {
            throw new DownloadImageFailedException(userId, index);
        }
        ImageInfo imageInfo = ImageFactory.bufferedImage2ImageInfo(ImageIO.read(file));
        FaceEngine faceEngine = systemEnv.getFaceEngine();
        List<FaceInfo> faceInfoList = new ArrayList<>();
        // Detection runs on the three-byte BGR data. When several faces are found, only the first
        // in the list gives the feature.
        ArcsoftUtil.errorCode(faceEngine.detectFaces(imageInfo.getImageData(), imageInfo.getWidth(), imageInfo.getHeight(), imageInfo.getImageFormat(), faceInfoList));
        if (faceInfoList.isEmpty()) {
            throw new IllegalStateException("No face in " + file);
        }
        FaceFeature faceFeature = new FaceFeature();
        ArcsoftUtil.errorCode(faceEngine.extractFaceFeature(imageInfo.getImageData(), imageInfo.getWidth(), imageInfo.getHeight(), imageInfo.getImageFormat(), faceInfoList.get(0), faceFeature));
        return faceFeature;
    }

    /**
     * Stops the threads and waits for them to end, so that the next recognition starts alone.
     */
    @Override
    public void stop() {
        // Null means no start has yet created threads, for example when start failed on a
        // reference image, so there is nothing to join.
        if (canvasFrameThread == null) {
            return;
        }
        // Only the camera thread is told to stop; the loop then waits on every thread in the list.
        canvasFrameThread.doStop();
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
