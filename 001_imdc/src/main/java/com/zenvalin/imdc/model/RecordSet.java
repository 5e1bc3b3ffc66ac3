package com.zenvalin.imdc.model;

import java.util.List;

import lombok.Data;

/**
 * The data of a DataResponse: the records and their count. The field names match the server's JSON
 * keys that Gson maps by name.
 */
@Data
public class RecordSet<T> {

    private Integer result;
    private String resultmsg;
    private Integer reccount;
    private List<T> recdata;

}
