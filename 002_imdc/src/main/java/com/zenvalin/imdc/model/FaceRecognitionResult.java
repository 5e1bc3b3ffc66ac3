/*
 * Outcome values a face-recognition reply can carry; Gson maps each JSON string, such as
 * "Successful", to its constant through @SerializedName.
 */
package com.zenvalin.imdc.model;

import com.google.gson.annotations.SerializedName;

public enum FaceRecognitionResult {
    @SerializedName("Unknown")
    UNKNOWN,
    @SerializedName("DeviceNotFound")
    DEVICE_NOT_FOUND,
    @SerializedName("Successful")
    SUCCESS,
    @SerializedName("Timeout")
    TIMEOUT,
    @SerializedName("SystemError")
    SYSTEM_ERROR,
    @SerializedName("Yes")
    YSE,
    @SerializedName("No")
    NO,
    @SerializedName("MethodNotSupport")
    METHOD_NOT_SUPPORT;
}
