/*
 * Calls a face-recognition service on local port 8089 over HTTP. face posts the request as JSON to
 * /face and parses the reply as ImdcResult, returning null on any exception. checkHealth gets
 * /checkHealth and is true only when the parsed result is YSE, the constant mapped from "Yes".
 */
package com.zenvalin.imdc.service.impl;

import com.zenvalin.imdc.model.FaceRecognitionRequest;
import com.zenvalin.imdc.model.FaceRecognitionResult;
import com.zenvalin.imdc.model.ImdcResult;
import com.zenvalin.imdc.service.ImdcFaceService;
import com.zenvalin.imdc.util.HttpUtil;
import com.google.gson.Gson;

public class ImdcFaceServiceImpl implements ImdcFaceService {
    @Override
    public ImdcResult face(FaceRecognitionRequest request) {
        try {
            String result = HttpUtil.doPost("http://127.0.0.1:8089/face", new Gson().toJson(request));
            return new Gson().fromJson(result, ImdcResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean checkHealth() {
        String result = HttpUtil.doGet("http://127.0.0.1:8089/checkHealth");
        ImdcResult imdcResult = new Gson().fromJson(result, ImdcResult.class);
        return imdcResult != null && imdcResult.getResult() == FaceRecognitionResult.YSE;
    }
}
