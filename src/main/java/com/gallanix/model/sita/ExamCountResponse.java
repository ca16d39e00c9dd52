/*
 * Gson model for a response envelope whose data is an untyped map of string keys to arbitrary
 * values, next to message and status strings.
 */
package com.gallanix.model.sita;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ExamCountResponse {

	@SerializedName("data")
	private HashMap<String,Object> data;

	@SerializedName("message")
	private String message;

	@SerializedName("status")
	private String status;

	public HashMap<String,Object> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}
}
