/*
 * Wraps a list of RecordStrategy entries together with Result's fields.
 */
package com.selbenix.monitor.pojo;

import com.selbenix.monitor.model.RecordStrategy;

import java.util.ArrayList;
import java.util.List;

public class RecordStrategyList extends Result {
    /**
     * Unannotated, so it maps to the JSON key strategys. It starts as an empty ArrayList rather
     * than null.
     */
    private List<RecordStrategy> strategys = new ArrayList<RecordStrategy>();

    public RecordStrategyList() {
    }

    /**
     * Keeps the given list reference itself, so passing null replaces the empty default with null.
     */
    public RecordStrategyList(List<RecordStrategy> strategys) {
        this.strategys = strategys;
    }

    public List<RecordStrategy> getStrategys() {
        return strategys;
    }

    public void setStrategys(List<RecordStrategy> strategys) {
        this.strategys = strategys;
    }
}
