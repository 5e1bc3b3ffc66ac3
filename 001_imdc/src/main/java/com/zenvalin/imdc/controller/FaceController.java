/*
 * Serves a health probe and a blocking face-recognition call. face starts the recognition threads
 * through FaceService, then polls the SystemEnv flag that those threads set on a match. After that
 * it stops them and answers from SystemEnv, or with a timeout whose length comes from ImdcConfig.
 */
package com.zenvalin.imdc.controller;

import com.zenvalin.imdc.config.ImdcConfig;
import com.zenvalin.imdc.config.SystemEnv;
import com.zenvalin.imdc.model.FaceRecognitionRequest;
import com.zenvalin.imdc.service.FaceService;
import com.zenvalin.imdc.view.HttpFaceResult;

import java.util.Collections;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The service's HTTP surface. Its result strings are those of FaceRecognitionResult, which the
 * client reads.
 */
@RestController
@Slf4j
public class FaceController {

    @Autowired
    private FaceService faceService;
    @Autowired
    private SystemEnv systemEnv;
    @Autowired
    private ImdcConfig imdcConfig;

    @GetMapping("/checkHealth")
    public Map<String, String> checkHealth() {
        return Collections.singletonMap("result", "Yes");
    }

    /**
     * One recognition at a time: waits for a match until timeout seconds have passed.
     */
    @PostMapping("/face")
    public synchronized HttpFaceResult face(@RequestBody FaceRecognitionRequest request) throws InterruptedException {
        // Any failure while starting, such as a reference image that cannot be fetched or an
        // engine that was never set, becomes a SystemError reply at once, without waiting.
        try {
            faceService.start(request.getUserId());
        } catch (Exception e) {
            log.error("Recognition of {} cannot start", request.getUserId(), e);
            return new HttpFaceResult("SystemError", null, null);
        }
        // Seconds become milliseconds: a timeout of 30 puts the deadline 30000 ms from now, and
        // the long literal keeps the product in long arithmetic.
        long deadline = System.currentTimeMillis() + imdcConfig.getTimeout() * 1000L;
        while (!systemEnv.isFaceSuccessful() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        // Stop runs on both outcomes, and before the result is read, so the threads are joined
        // before the reply leaves.
        faceService.stop();
        if (systemEnv.isFaceSuccessful()) {
            return systemEnv.getHttpFaceResult();
        }
        return new HttpFaceResult("Timeout", null, null);
    }
}
