/*
 * Gson model for an SMS template, holding its id, title and message body as strings read from
 * JSON. The class only exposes getters, so nothing sets these values after parsing.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsTemplate {

    @SerializedName("template_id")
    @Expose
    private String mTemplateId;
    @SerializedName("title")
    @Expose
    private String mTitle;
    @SerializedName("sms_content")
    @Expose
    private String mSmsContent;

    public String getTemplateId() {
        return mTemplateId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSmsContent() {
        return mSmsContent;
    }
}
