/*
 * Immutable request body holding a session ID, a dynamic object name, an integer type code and a
 * default value, all set once in the constructor and only read through getters.
 */
package com.lorrino.network.model.request;

import android.support.annotation.NonNull;

public class DynamicObjectBody {

	@NonNull
	private final String sessionID;

	@NonNull
	private final String dObjName;

	/**
	 * Stored as a raw int rather than as a LorrinoDObjType value.
	 */
	private final int dObjType;

	@NonNull
	private final Object defaultValue;

	public DynamicObjectBody(@NonNull String sessionID, @NonNull String dObjName, int dObjType, @NonNull Object defaultValue) {
		this.sessionID = sessionID;
		this.dObjName = dObjName;
		this.dObjType = dObjType;
		this.defaultValue = defaultValue;
	}

	@NonNull
	public Object getDefaultValue() {
		return defaultValue;
	}

	@NonNull
	public String getSessionID() {
		return sessionID;
	}

	@NonNull
	public String getdObjName() {
		return dObjName;
	}

	public int getdObjType() {
		return dObjType;
	}

}
