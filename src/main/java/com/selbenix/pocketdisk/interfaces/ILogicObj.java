package com.selbenix.pocketdisk.interfaces;

/**
 * A parsed reply, as returned by LogicFactory and handed to listeners.
 */
public interface ILogicObj {

	void parseFromXml(String xml);

	void setUserData(Object data);

	Object getUserData();

	boolean isHasError();

	void setHasError(boolean hasError);

	String getErrorMsg();
}
