package com.zenvalin.imdc.util;

import java.io.File;

public class FileUtil {

    /**
     * True when the folder exists or was made, parents included.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

}
