/*
 * Checked exception whose message is userId_index; for example, user u42 and index 1 give u42_1.
 */
package com.zenvalin.imdc.exception;

public class DownloadImageFailedException extends Exception {
    public DownloadImageFailedException(String userId, String index) {
        super(userId + "_" + index);
    }
}
