/*
 * JAXB root-element wrapper for one page of alarm log results. It bundles the AlarmLogBean list
 * with a total count and the highest alarm id.
 */
package com.galromex.manage.resource.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 日志记录
 */
@XmlRootElement
public class AlarmLogList {
	private List<AlarmLogBean> alarmLogs;
	/**
	 * The three fields are set separately, so nothing here keeps total equal to the list size.
	 */
	private Integer total;
	private Integer maxAlarmId;
	public List<AlarmLogBean> getAlarmLogs() {
		return alarmLogs;
	}
	public void setAlarmLogs(List<AlarmLogBean> alarmLogs) {
		this.alarmLogs = alarmLogs;
	}
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}
	public Integer getMaxAlarmId() {
		return maxAlarmId;
	}
	public void setMaxAlarmId(Integer maxAlarmId) {
		this.maxAlarmId = maxAlarmId;
	}
	
}
