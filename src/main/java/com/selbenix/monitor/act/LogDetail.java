/*
 * Holds one event record that maps onto a log_detail row. toString joins the five text fields, but
 * not id, with MARK_MIDDLE and ends the result with MARK_END; a null field is written as "null".
 */
package com.selbenix.monitor.act;

public class LogDetail {
	/**
	 * Set only when the record is read back from the database; both constructors leave it at 0.
	 */
	public int id;
	public String clientVersion;
	public String userId;
	public String eventId;
	public String eventParam;
	public String eventTime;
	private final String MARK_MIDDLE = "<!*!>";
	private final String MARK_END = "<@*@>";

	public LogDetail() {

	}

	public LogDetail(String clientVersion, String userId, String eventId, String eventParam, String eventTime) {
		this.clientVersion = clientVersion;
		this.userId = userId;
		this.eventId = eventId;
		this.eventParam = eventParam;
		this.eventTime = eventTime;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(clientVersion).append(MARK_MIDDLE).append(userId).append(MARK_MIDDLE).append(eventId).append(MARK_MIDDLE).append(eventParam).append(MARK_MIDDLE).append(eventTime)
				.append(MARK_END);
		return buffer.toString();
	}

}
