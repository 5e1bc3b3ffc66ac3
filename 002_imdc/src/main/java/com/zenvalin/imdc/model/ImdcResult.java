package com.zenvalin.imdc.model;

import lombok.Data;

/**
 * The service's reply, as the client reads it.
 */
@Data
public class ImdcResult {

    private FaceRecognitionResult result;

}
