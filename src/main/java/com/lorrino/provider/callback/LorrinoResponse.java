/*
 * Immutable result handed to callbacks: a required response type plus an optional description,
 * error message and arbitrary extra payload, each set in the constructor and exposed by a getter.
 */
package com.lorrino.provider.callback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class LorrinoResponse {

	@NonNull
	private final LorrinoResponseType type;

	@Nullable
	private final String description;

	@Nullable
	private final String error;

	/**
	 * Untyped, so callers must cast it to whatever the producing code stored.
	 */
	@Nullable
	private final Object additionalData;

	public LorrinoResponse(@NonNull LorrinoResponseType type, @Nullable String description, @Nullable String error, @Nullable Object additionalData) {
		this.type = type;
		this.description = description;
		this.error = error;
		this.additionalData = additionalData;
	}

	@Nullable
	public Object getAdditionalData() {
		return additionalData;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	@Nullable
	public String getError() {
		return error;
	}

	@NonNull
	public LorrinoResponseType getType() {
		return type;
	}

}
