/*
 * Holds one question: its title, its options as a list of Option id and title pairs, and answer
 * fields. ans_id and ans_option have setters, so callers can overwrite what the server sent;
 * correct_ans, your_ans and ans_mark can only be read.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionList {

    @SerializedName("que_title")
    @Expose
    private String mQueTitle;
    @SerializedName("options")
    @Expose
    private List<Option> mOptions;
    @SerializedName("ans_id")
    @Expose
    private String mAnsId;
    @SerializedName("ans_option")
    @Expose
    private String mAnsOption;
    /**
     * These three are filled only from JSON; no setter changes them.
     */
    @SerializedName("correct_ans")
    @Expose
    private String mCorrectAns;
    @SerializedName("your_ans")
    @Expose
    private String mYourAns;
    @SerializedName("ans_mark")
    @Expose
    private String mAnsMark;

    public String getmQueTitle() {
        return mQueTitle;
    }

    public List<Option> getmOptions() {
        return mOptions;
    }

    public void setmAnsId(String mAnsId) {
        this.mAnsId = mAnsId;
    }

    public String getmAnsOption() {
        return mAnsOption;
    }

    public void setmAnsOption(String mAnsOption) {
        this.mAnsOption = mAnsOption;
    }

    public String getmCorrectAns() {
        return mCorrectAns;
    }

    public String getmYourAns() {
        return mYourAns;
    }

    public String getmAnsMark() {
        return mAnsMark;
    }

    /**
     * One choice of a question, opt_id and opt_title as strings; getmOptions returns null, not an
     * empty list, when "options" is missing.
     */
    public static class Option {

        @SerializedName("opt_id")
        @Expose
        private String mOptId;
        @SerializedName("opt_title")
        @Expose
        private String mOptTitle;

        public String getmOptId() {
            return mOptId;
        }

        public String getmOptTitle() {
            return mOptTitle;
        }
    }
}
