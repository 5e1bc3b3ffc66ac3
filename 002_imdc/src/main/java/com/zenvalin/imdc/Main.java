package com.zenvalin.imdc;

import com.zenvalin.imdc.model.FaceRecognitionRequest;
import com.zenvalin.imdc.model.FaceRecognitionResult;
import com.zenvalin.imdc.model.ImdcResult;
import com.zenvalin.imdc.service.ImdcFaceService;
import com.zenvalin.imdc.service.impl.ImdcFaceServiceImpl;

import org.springframework.util.StopWatch;

public class Main {
    public static void main(String[] args) {
        ImdcFaceService imdcFaceService = new ImdcFaceServiceImpl();
        System.out.println("checkHealth : " + imdcFaceService.checkHealth());
        FaceRecognitionRequest request = new FaceRecognitionRequest();
        request.setUserId("1000001");
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        ImdcResult result = imdcFaceService.face(request);
        // A null result prints an empty line. Any outcome other than SUCCESS prints its enum name, or
        // null when the reply's value maps to none.
        System.out.println(result == null ? "" : (result.getResult() == FaceRecognitionResult.SUCCESS ? "识别成功" : String.valueOf(result.getResult())));
        stopWatch.stop();
        // Integer division truncates to whole seconds, so 1999 ms prints "1s" and anything under
        // 1000 ms prints "0s".
        System.out.println("耗时 : " + stopWatch.getTotalTimeMillis() / 1000 + "s");
    }
}
