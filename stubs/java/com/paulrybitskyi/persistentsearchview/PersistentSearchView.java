// Stand-in for the PersistentSearchView library: the served 1.1.3 cannot be created here (its runtime
// dependency com.arthurivanets.adapster is not served, so inflating it throws NoClassDefFoundError).
// Only the members this app calls.
package com.paulrybitskyi.persistentsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.paulrybitskyi.persistentsearchview.listeners.OnSearchQueryChangeListener;

// A row of a left button and a one-line query field. Each change of the query text is
// reported to the OnSearchQueryChangeListener with the old and the new query.
// This stand-in has no suggestions list, so setSuggestionsDisabled only keeps the flag.
public class PersistentSearchView extends LinearLayout {

    private ImageView mLeftButton;
    private EditText mInputEt;
    private OnSearchQueryChangeListener mOnSearchQueryChangeListener;
    private String mQuery = "";
    private boolean mSuggestionsDisabled = false;

    public PersistentSearchView(Context context) {
        super(context);
        init(context);
    }

    public PersistentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mLeftButton = new ImageView(context);
        mLeftButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mLeftButton.setContentDescription("Close search");
        addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mInputEt = new EditText(context);
        mInputEt.setSingleLine(true);
        mInputEt.setHint("Search");
        mInputEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(mInputEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                if (newQuery.equals(mQuery)) {
                    return;
                }
                String oldQuery = mQuery;
                mQuery = newQuery;
                if (mOnSearchQueryChangeListener != null) {
                    mOnSearchQueryChangeListener.onSearchQueryChanged(PersistentSearchView.this, oldQuery, newQuery);
                }
            }
        });
    }

    public void setOnLeftBtnClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnSearchQueryChangeListener(OnSearchQueryChangeListener listener) {
        mOnSearchQueryChangeListener = listener;
    }

    public void setSuggestionsDisabled(boolean disabled) {
        mSuggestionsDisabled = disabled;
    }

    // Opens the query field for typing: focus and the soft keyboard.
    public void expand() {
        mInputEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInputEt, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
