/*
 * Pairs a list of SyncNvrBean entries with a separate count, for serialization and XML binding.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SyncNvrList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set on its own and not derived from the list, so it need not equal syncNvrList.size(); it
	 * reads 0 until set.
	 */
	private int count;
	/**
	 * Starts as an empty list, so the getter returns non-null unless null is set.
	 */
	private List<SyncNvrBean> syncNvrList = new ArrayList<SyncNvrBean>();

	public List<SyncNvrBean> getSyncNvrList() {
		return syncNvrList;
	}

	public void setSyncNvrList(List<SyncNvrBean> syncNvrList) {
		this.syncNvrList = syncNvrList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
