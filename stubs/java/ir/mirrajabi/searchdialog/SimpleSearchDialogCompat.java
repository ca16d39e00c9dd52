// Stand-in for the searchdialog library ir.mirrajabi.searchdialog (not served by the registry):
// only the members this app calls.
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

// A title, the search box (with the hint) and a list of the items' titles. Typing keeps the
// items whose title contains the text (ignoring case); tapping a row hands that item and its
// row position to the listener. The app passes no filter of its own (null).
public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    private final ArrayList<T> mItems;
    private final ArrayList<T> mShownItems = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;

    /**
     * This stub ignores the filter argument and always matches by title. The library uses a filter
     * it is given in place of its own title matching.
     */
    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    ArrayList<T> items, final SearchResultListener<T> searchResultListener) {
        super(context);
        mItems = items != null ? items : new ArrayList<T>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);

        getSearchBox().setHint(searchHint);
        root.addView(getSearchBox(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (searchResultListener != null) {
                searchResultListener.onSelected(SimpleSearchDialogCompat.this, mShownItems.get(position), position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        getSearchBox().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatching(s.toString());
            }
        });
        showMatching("");
    }

    private void showMatching(String query) {
        String needle = query.trim().toLowerCase(Locale.getDefault());
        mShownItems.clear();
        ArrayList<String> titles = new ArrayList<>();
        for (T item : mItems) {
            String title = item.getTitle() != null ? item.getTitle() : "";
            if (title.toLowerCase(Locale.getDefault()).contains(needle)) {
                mShownItems.add(item);
                titles.add(title);
            }
        }
        mAdapter.clear();
        mAdapter.addAll(titles);
        mAdapter.notifyDataSetChanged();
    }
}
