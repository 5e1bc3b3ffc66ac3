package com.zenvalin.imdc.model;

import lombok.Data;

/**
 * Request body of the image server's user lookups.
 */
@Data
public class UserInfoRequest {

    private String terminalid;
    private String token;
    private String action;
    private String userid;

}
