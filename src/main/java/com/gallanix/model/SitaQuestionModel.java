/*
 * Plain mutable holder for one question entry, with its answer, an expanded flag and a list of
 * exam data items. Every field starts null or false and is set only through its setter.
 */
package com.gallanix.model;

import com.gallanix.model.sita.ExamDataItem;

import java.util.List;

public class SitaQuestionModel {

    private String id;
    private String question;
    private String answer;
    private boolean expanded;
    /**
     * The list is stored by reference and not copied, so changes the caller makes to it later show
     * through getData.
     */
    private List<ExamDataItem> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<ExamDataItem> getData() {
        return data;
    }

    public void setData(List<ExamDataItem> data) {
        this.data = data;
    }
}
