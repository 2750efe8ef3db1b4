/*
 * Describes one listed file for display, with its byte length already turned into a readable
 * string with a unit, and starting unchecked.
 */
package com.selbenix.monitor.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class FileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String time;
	public String size;
	public boolean isChecked;
	public String path;

	public FileBean(String name, String time, String path, long size) {
		super();
		this.name = name;
		this.time = time;
		this.path = path;
		this.isChecked = false;
		this.size = getFileSize(size);
	}
	
	/**
	 * Picks the first unit whose bound the length is under, dividing by 1024 per step. For
	 * example, 1536 gives 1.50KB. With the #.00 pattern, 0 gives .00B.
	 */
	private String getFileSize(long length) {
		String result;
		DecimalFormat df = new DecimalFormat("#.00");
		if (length < 1024) {
			result = df.format((double) length) + "B";
		} else if (length < 1048576) {
			result = df.format((double) length / 1024) + "KB";
		} else if (length < 1073741824) {
			result = df.format((double) length / 1048576) + "MB";
		} else {
			result = df.format((double) length / 1073741824) + "GB";
		}
		return result;
	}
}
