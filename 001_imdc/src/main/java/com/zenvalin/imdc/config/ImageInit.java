/*
 * At application startup, when the imageInit setting is true, fetches the user list from
 * ImagesService and downloads two images per user, indexes "0" and "1". It stops with
 * DownloadImageFailedException at the first download that returns false. When the flag is false
 * the list is never fetched and only a skip message is logged.
 */
package com.zenvalin.imdc.config;

import com.zenvalin.imdc.exception.DownloadImageFailedException;
import com.zenvalin.imdc.model.UserInfo;
import com.zenvalin.imdc.service.ImagesService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class ImageInit implements ApplicationRunner {
    private static final Logger log = LoggerFactory.getLogger(ImageInit.class);

    @Autowired
    private ImagesService imagesService;
    @Autowired
    private ImdcConfig imdcConfig;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Spring Boot calls run once the context is ready, so imdcConfig has already been filled
        // by its @PostConstruct init.
        if (imdcConfig.isImageInit()) {

            List<UserInfo> userInfos = imagesService.list();
            for (UserInfo userInfo : userInfos) {
                log.info("{} , {} {}", userInfo.getDescription(), userInfo.getFirstName(), userInfo.getLastName());
                String userId = userInfo.getUserId();

                String index = "0";
                // A false result aborts the whole run, so users later in the list get no images at
                // all.
                if (!imagesService.downloadImage(userId, index)) {
                    throw new DownloadImageFailedException(userId, index);
                }

                index = "1";
                if (!imagesService.downloadImage(userId, index)) {
                    throw new DownloadImageFailedException(userId, index);
                }
            }

            log.info("complete image init!");
        } else {
            log.info("skip image init.");
        }
    }
}
