/*
 * Item for a searchable pick list. getTitle supplies the shown text through the Searchable
 * interface, while an id and an optional template id are carried along. The two-argument
 * constructor leaves the template id null.
 */
package com.gallanix.model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class SampleModel implements Searchable {

    private String mTitle;
    private String mId;
    private String mTemplateId;

    public SampleModel(String title, String id) {
        mTitle = title;
        mId = id;
    }

    public SampleModel(String title, String id, String templateId) {
        mTitle = title;
        mId = id;
        mTemplateId = templateId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getId() {
        return mId;
    }

    public String getmTemplateId() {
        return mTemplateId;
    }
}
