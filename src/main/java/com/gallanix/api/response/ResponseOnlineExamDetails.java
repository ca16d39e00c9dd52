/*
 * Gson model of one online exam's content: each OnlineExamDetails entry gives the duration, the
 * questions as QuestionList entries and the attached paper files. Both nested classes are static,
 * so Gson can build them without an outer instance.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallanix.model.QuestionList;

import java.util.List;

public class ResponseOnlineExamDetails {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<OnlineExamDetails> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<OnlineExamDetails> getData() {
        return data;
    }

    public static class OnlineExamDetails {

        /**
         * The duration arrives as a String, so any conversion to a number or a timer is left to
         * the caller.
         */
        @SerializedName("exam_duration")
        @Expose
        private String mExamDuration;
        @SerializedName("question_list")
        @Expose
        private List<QuestionList> mQuestionList;
        @SerializedName("paper_list")
        @Expose
        private List<PaperList> mPaperList;

        public String getmExamDuration() {
            return mExamDuration;
        }

        public List<QuestionList> getmQuestionList() {
            return mQuestionList;
        }

        public List<PaperList> getmPaperList() {
            return mPaperList;
        }
    }

    /**
     * Declared beside OnlineExamDetails rather than inside it, though only mPaperList refers to
     * it.
     */
    public static class PaperList {

        @SerializedName("paper_file")
        @Expose
        private String mPaperFile;

        public String getmPaperFile() {
            return mPaperFile;
        }
    }
}
