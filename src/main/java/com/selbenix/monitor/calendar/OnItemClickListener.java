/*
 * Callback that receives the index of a clicked item.
 */
package com.selbenix.monitor.calendar;

public interface OnItemClickListener {
    abstract void onClick(int index);
}
