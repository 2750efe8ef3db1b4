/*
 * Decodes a JSON person-list reply with Gson into the local MyResult and Person types. It collects
 * the distinct person names into names, keeping first-seen order. Code "1" means success; other
 * codes set the integer error code and message.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

import java.util.ArrayList;

public class NvrPersonListInfo extends XMLParser implements ILogicObj {

	private static final long serialVersionUID = 1L;

	/**
	 * Created once per instance and not cleared in parseFromXml, so a second call adds to the
	 * names from the first.
	 */
	public ArrayList<String> names = new ArrayList<String>();

	private Object userData;

	@Override
	public void parseFromXml(String xml) {
		try {

			Gson g = new Gson();

			MyResult result = g.fromJson(xml, MyResult.class);

			if (result.code.equals("1")) {
				setHasError(false);

				ArrayList<Person> list = result.persons;
				if (list != null && list.size() > 0) {
					for (Person p : list) {
						// Duplicates are skipped by a linear contains check; for example, Ann,
						// Bob, Ann yields [Ann, Bob].
						if (!names.contains(p.name)) {
							names.add(p.name);
						}
					}
				}

			} else {
				setHasError(true);

				// A non-numeric code throws here and is caught with only the flag set.
				setErrorCode(Integer.parseInt(result.code));

				setErrorMsg(result.msg);
			}
		} catch (final Exception e) {
			setHasError(true);

			e.printStackTrace();
		}
	}

	@Override
	public void setUserData(Object data) {
		this.userData = data;

	}

	@Override
	public Object getUserData() {
		return this.userData;
	}

	class MyResult {
		public String code;
		public String msg;
		public ArrayList<Person> persons;
	}

	class Person {
		public String name;
		public String id;
	}

}
