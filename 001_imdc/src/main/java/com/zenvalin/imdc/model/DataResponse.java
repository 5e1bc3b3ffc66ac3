package com.zenvalin.imdc.model;

import lombok.Data;

/**
 * The image server's reply: its result code and the record set in data.
 */
@Data
public class DataResponse<T> {

    private Integer result;
    private RecordSet<T> data;

}
