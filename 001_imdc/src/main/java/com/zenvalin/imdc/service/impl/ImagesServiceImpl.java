/*
 * Talks to the configured image server over HTTP for user records and image files. The list and
 * getById methods post the same static request as JSON and parse the reply with Gson into a
 * DataResponse of UserInfo. downloadImage fetches one image and writes it to a path in the cache
 * directory. Every method first asserts that an image server address is configured, so a missing
 * address fails with IllegalArgumentException before any network call.
 */
package com.zenvalin.imdc.service.impl;

import com.zenvalin.imdc.config.ImdcConfig;
import com.zenvalin.imdc.exception.CacheDirInitFailedException;
import com.zenvalin.imdc.model.DataResponse;
import com.zenvalin.imdc.model.UserInfo;
import com.zenvalin.imdc.model.UserInfoRequest;
import com.zenvalin.imdc.service.ImagesService;
import com.zenvalin.imdc.util.HttpUtil;
import com.zenvalin.imdc.util.ImagesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@Slf4j
public class ImagesServiceImpl implements ImagesService {

    @Autowired
    private ImdcConfig imdcConfig;

    /**
     * Built once in the static block and shared by every instance and call, so all requests send
     * identical terminal, action and user values.
     */
    private final static UserInfoRequest userInfoRequest;

    static {
        userInfoRequest = new UserInfoRequest();
        userInfoRequest.setTerminalid("webadmin");
        userInfoRequest.setToken("YOUR_API_TOKEN");
        userInfoRequest.setAction("getallusers");
        userInfoRequest.setUserid("sampleuser");
    }

    @Override
    public List<UserInfo> list() {
        String imageServer = imdcConfig.getImageServer();
        Assert.notNull(imageServer, "Please config image server address at first!");

        String url = imageServer + "/apiservice/user/faceid/list/all";
        String result = HttpUtil.doPost(url, new Gson().toJson(userInfoRequest));

        Gson gson = new Gson();
        DataResponse<UserInfo> dataResponse = gson.fromJson(result, new TypeToken<DataResponse<UserInfo>>() {}.getType());
        // Only a reply whose result is 20000 yields records; any other result, or a null response
        // from empty input, gives an empty list rather than null.
        if (dataResponse != null && dataResponse.getResult() == 20000) {
            return dataResponse.getData().getRecdata();
        }
        return new ArrayList<>();
    }

    @Override
    public UserInfo getById(String id) {
        String imageServer = imdcConfig.getImageServer();
        Assert.notNull(imageServer, "Please config image server address at first!");

        String url = imageServer + "/apiservice/user/faceid/list/" + id;
        String result = HttpUtil.doPost(url, new Gson().toJson(userInfoRequest));

        Gson gson = new Gson();
        DataResponse<UserInfo> dataResponse = gson.fromJson(result, new TypeToken<DataResponse<UserInfo>>() {}.getType());
        // Takes the first record when the reply succeeds and holds at least one; otherwise the
        // method returns null, so callers must check for it.
        if (dataResponse != null && dataResponse.getResult() == 20000 && dataResponse.getData().getRecdata().size() > 0) {
            return dataResponse.getData().getRecdata().get(0);
        }
        return null;
    }

    @Override
    public Boolean downloadImage(String userId, String index) throws CacheDirInitFailedException {
        // Resolving the path first creates the cache directory, so a failure there throws
        // CacheDirInitFailedException before any download starts.
        String path = ImagesUtil.getImagePath(userId, index);
        String imageServer = imdcConfig.getImageServer();
        Assert.notNull(imageServer, "Please config image server address at first!");

        URL url = null;
        try {
            url = new URL(imageServer + "/apiservice/user/faceid/get/"+userId+"/" + index);
            URLConnection uc = url.openConnection();
            int value = 0;
            int count = 0;
            try (InputStream inputStream = uc.getInputStream();
                 FileOutputStream out = new FileOutputStream(path)) {
                // Copies the response one byte at a time from the connection into the target file;
                // both streams are closed by try-with-resources.
                while((value = inputStream.read()) != -1) {
                    out.write(value);
                    // count adds up the byte values rather than the number of bytes, so success
                    // needs at least one nonzero byte; bytes 0, 0, 5 give 5 and true.
                    count += value;
                }
            }
            if (count > 0) {
                log.info("Download successful, imagePath_{} : {}", index, path);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        log.info("Download failed, imagePath_{} : {}", index, path);
        return false;
    }

}
