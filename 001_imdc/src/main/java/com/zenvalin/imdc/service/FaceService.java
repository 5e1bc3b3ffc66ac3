/*
 * Declares three lifecycle operations, init, start with a record id, and stop, with no
 * implementation here.
 */
package com.zenvalin.imdc.service;

public interface FaceService {

    void init();

    void start(String recordId);

    void stop();

}
