/*
 * Contract for running one face recognition and for checking that the service is up.
 */
package com.zenvalin.imdc.service;

import com.zenvalin.imdc.model.FaceRecognitionRequest;
import com.zenvalin.imdc.model.ImdcResult;

/**
 * 人脸识别
 */
public interface ImdcFaceService {

    ImdcResult face(FaceRecognitionRequest request);

    boolean checkHealth();
}
