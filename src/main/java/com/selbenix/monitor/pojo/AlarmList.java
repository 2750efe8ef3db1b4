package com.selbenix.monitor.pojo;

import com.selbenix.monitor.model.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * NVR reply with the list under the key "alarms".
 */
public class AlarmList extends Result {

    /**
     * Starts as an empty ArrayList (callers cast to ArrayList); Gson also fills an ArrayList.
     */
    private List<Alarm> alarms = new ArrayList<Alarm>();

    public List<Alarm> getAlarms() {
        return alarms;
    }
}
