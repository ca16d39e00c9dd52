/*
 * Holds the QuestionList entries to submit for one exam, the same model ResponseOnlineExamDetails
 * returns. The list kept is the caller's own, not a copy.
 */
package com.gallanix.api.request;

import com.gallanix.model.QuestionList;

import java.util.List;

public class RequestSubmitAnswer {
    int user_id;
    String exam_id;
    String institute_id;
    List<QuestionList> question_list;

    public RequestSubmitAnswer(int user_id, String exam_id, String institute_id, List<QuestionList> question_list) {
        this.user_id = user_id;
        this.exam_id = exam_id;
        this.institute_id = institute_id;
        this.question_list = question_list;
    }
}
