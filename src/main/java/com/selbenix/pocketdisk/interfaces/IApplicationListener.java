package com.selbenix.pocketdisk.interfaces;

import com.selbenix.pocketdisk.model.ErrorInfo;

/**
 * Receives the outcome of an Application request on the Handler's thread.
 */
public interface IApplicationListener {

	/** A reply arrived; obj.isHasError() tells whether the server reported an error. */
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type);

	/** No usable reply (connection failure, timeout, empty body). */
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type);
}
