/*
 * Pairs an image's ImageInfo with a list of FaceInfo entries; Lombok @Data generates getters,
 * setters, equals, hashCode and toString.
 */
package com.zenvalin.imdc.model;

import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.toolkit.ImageInfo;

import java.util.List;

import lombok.Data;

@Data
public class FaceEntity {

    private ImageInfo imageInfo;
    private List<FaceInfo> faceInfoList;

}
