/*
 * Gson model for one entry holding a question, its answer, a "sita_id" id and a "static" value;
 * with no setters, only deserialization fills these fields.
 */
package com.gallanix.model.sita;

import com.google.gson.annotations.SerializedName;

public class DataItem{

	@SerializedName("static")
	private String jsonMemberStatic;

	@SerializedName("question")
	private String question;

	@SerializedName("answer")
	private String answer;

	@SerializedName("sita_id")
	private String sitaId;

	public String getJsonMemberStatic() {
		return jsonMemberStatic;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getSitaId() {
		return sitaId;
	}
}
