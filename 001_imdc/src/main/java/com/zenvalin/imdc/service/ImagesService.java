/*
 * Contract for reading user records from an image server and downloading a user's image by index
 * into a local file.
 */
package com.zenvalin.imdc.service;

import com.zenvalin.imdc.exception.CacheDirInitFailedException;
import com.zenvalin.imdc.model.UserInfo;

import java.util.List;

public interface ImagesService {

    List<UserInfo> list();

    UserInfo getById(String id);

    Boolean downloadImage(String userId, String index) throws CacheDirInitFailedException;

}
