package com.zenvalin.imdc.view;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Reply of POST /face: the outcome, and on success the matching reference index and its score. Unset
 * fields are left out of the JSON, so a timeout reads {"result":"Timeout"}.
 */
@Data
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HttpFaceResult {

    private String result;
    private Integer index;
    private Float score;

}
