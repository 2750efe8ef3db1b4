package com.galromex.manage.resource.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UserBeanList {

	/**
	 * Starts empty; callers cast it to ArrayList, which Gson also fills.
	 */
	private List<UserBean> list = new ArrayList<UserBean>();

	public List<UserBean> getList() {
		return list;
	}

}
