package com.zenvalin.imdc.model;

import lombok.Data;

/**
 * Body of POST /face: the user whose face is to be recognised.
 */
@Data
public class FaceRecognitionRequest {

    private String userId;

}
