/*
 * Gson model for a response envelope whose data is a list of ExamDataItem records, next to message
 * and status strings.
 */
package com.gallanix.model.sita;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LastExamResponse{

	@SerializedName("data")
	private List<ExamDataItem> data;

	@SerializedName("message")
	private String message;

	@SerializedName("status")
	private String status;

	public List<ExamDataItem> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}
}
