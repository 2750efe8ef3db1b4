package com.selbenix.monitor.pojo;

import com.selbenix.monitor.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * NVR reply with the list under the key "records".
 */
public class RecordList extends Result {

    /**
     * Starts as an empty ArrayList (callers cast to ArrayList); Gson also fills an ArrayList.
     */
    private List<Record> records = new ArrayList<Record>();

    public List<Record> getRecords() {
        return records;
    }
}
