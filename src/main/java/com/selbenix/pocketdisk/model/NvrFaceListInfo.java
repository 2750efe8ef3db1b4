/*
 * Decodes a JSON face-match reply with Gson and condenses its results into a FaceResult. That
 * FaceResult is built from the distinct person names, comma-separated, and the id of the last
 * entry. With code "1" and an empty or missing list, mFaceResult is not assigned. Other codes set
 * the error code and message.
 */
package com.selbenix.pocketdisk.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

import java.util.ArrayList;
import java.util.Arrays;

public class NvrFaceListInfo extends XMLParser implements ILogicObj {

	private static final long serialVersionUID = 1L;

	public FaceResult mFaceResult;

	private Object userData;

	@Override
	public void parseFromXml(String xml) {
		try {

			Gson g = new Gson();

			MyResult mResult = g.fromJson(xml, MyResult.class);
			if (mResult.code.equals("1")) {
				setHasError(false);

				ArrayList<Person> list = mResult.results;
				if (list != null && list.size() > 0) {
					String name = "";
					// The id comes from the final element only; for example, entries Tom, Ann, Tom
					// give the third entry's id.
					String id = (list.get(list.size() - 1)).id;
					// comma-separated list of distinct person names
					for (Person p : list) {
						// name is split back into a list on each pass. For Tom, Ann, Tom it grows
						// to "Tom", then "Tom,Ann", and the second Tom is skipped.
						if (!Arrays.asList(name.split(",")).contains(p.person_name)) {
							if (!TextUtils.isEmpty(name)) {
								name += ",";
							}
							name += p.person_name;
						}
					}
					mFaceResult = new FaceResult(name, id);
				}

			} else {
				setHasError(true);

				setErrorCode(Integer.parseInt(mResult.code));

				setErrorMsg(mResult.msg);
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

	/**
	 * Gson targets that mirror the reply fields; only code, msg, results, person_name and id are
	 * read here.
	 */
	class MyResult {
		public String code;
		public String msg;
		public ArrayList<Person> results;
	}

	class Person {
		public String person_name;
		public String id;
		public String level;
		public String camera_no;
	}

}
