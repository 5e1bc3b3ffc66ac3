/*
 * Builds the local path for a cached user image and makes sure the cache folder under the working
 * directory exists first. For userId "u1" and index "2" the path is "<user.dir>/cache/u1_2.jpg".
 */
package com.zenvalin.imdc.util;

import com.zenvalin.imdc.exception.CacheDirInitFailedException;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ImagesUtil {

    private static String cacheDirInit() throws CacheDirInitFailedException {
        String userDir = System.getProperty("user.dir");
        String cacheDir = userDir + "/cache";
        // When FileUtil.createDir returns false, the path is not built and
        // CacheDirInitFailedException is thrown instead.
        if (FileUtil.createDir(cacheDir)) {
            return cacheDir;
        }
        throw new CacheDirInitFailedException();
    }

    public static String getImagePath(String userId, String index) throws CacheDirInitFailedException {
        return String.format("%s/%s_%s.jpg", cacheDirInit(), userId, index);
    }

}
