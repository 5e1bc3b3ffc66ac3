/*
 * Reads named settings through ConfigUtil once, in a @PostConstruct hook, into fields that the
 * getters then return unchanged. Numeric settings go through Integer.parseInt, so a missing or
 * non-numeric value makes bean creation fail. The imageInit flag uses Boolean.parseBoolean, which
 * yields false for anything other than "true" in any case. Native library paths are not stored but
 * rebuilt from the working directory on each call.
 */
package com.zenvalin.imdc.config;

import com.zenvalin.imdc.util.ConfigUtil;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Component
@Configuration
public class ImdcConfig {
    private static final Logger log = LoggerFactory.getLogger(ImdcConfig.class);

    private String appIdLinux64;
    private String sdkKeyLinux64;
    private String appIdWin64;
    private String sdkKeyWin64;
    /**
     * Sleep in milliseconds between loop passes in the frame threads, which each replace 0 with
     * their own default of 100 or 1000.
     */
    private Integer threadInterval;

    private Integer timeout;  //超时

    private String imageServer;

    /**
     * Device index handed to OpenCVFrameGrabber by CanvasFrameThread.
     */
    private Integer rgbCameraIndex;
    private Integer irCameraIndex;

    /**
     * Used both as the capture resolution requested from the grabber and as the preview window
     * size.
     */
    private Integer width;
    private Integer height;

    private boolean imageInit;

    @PostConstruct
    public void init(){
        this.appIdWin64 = load("win64.appId");
        this.sdkKeyWin64 = load("win64.sdkKey");

        this.appIdLinux64 = load("linux64.appId");
        this.sdkKeyLinux64 = load("linux64.sdkKey");
        this.threadInterval = loadInt("threadInterval");
        this.timeout = loadInt("timeout");
        this.imageServer = load("imageServer");
        this.rgbCameraIndex = loadInt("rgbCameraIndex");
        this.irCameraIndex = loadInt("irCameraIndex");
        this.width = loadInt("width");
        this.height = loadInt("height");
        this.imageInit = Boolean.parseBoolean(ConfigUtil.getProperties("imageInit"));
    }

    private Integer loadInt(String key){
        return Integer.parseInt(ConfigUtil.getProperties(key));
    }
    private String load(String key){
        return ConfigUtil.getProperties(key);
    }

    public String getLibPathWin64(){
        // Resolved against user.dir, so the result depends on where the JVM was launched; for
        // example, /opt/app gives /opt/app/libs/WIN64.
        String userDir = System.getProperty("user.dir");
        return userDir+"/libs/WIN64";
    }

    public String getLibPathLinux64(){
        String userDir = System.getProperty("user.dir");
        return userDir+"/libs/LINUX64";
    }


    public String getAppIdLinux64() {
        return appIdLinux64;
    }

    public String getSdkKeyLinux64() {
        return sdkKeyLinux64;
    }

    public String getAppIdWin64() {
        return appIdWin64;
    }

    public String getSdkKeyWin64() {
        return sdkKeyWin64;
    }

    public Integer getThreadInterval() {
        return threadInterval;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public String getImageServer() {
        return imageServer;
    }

    public Integer getRgbCameraIndex() {
        return rgbCameraIndex;
    }

    public Integer getIrCameraIndex() {
        return irCameraIndex;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public boolean isImageInit() {
        return imageInit;
    }
}
