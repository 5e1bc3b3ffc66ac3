package com.zenvalin.imdc.model;

import lombok.Data;

/**
 * One user of the image server, as its record set lists it.
 */
@Data
public class UserInfo {

    private String userId;
    private String firstName;
    private String lastName;
    private String description;

}
