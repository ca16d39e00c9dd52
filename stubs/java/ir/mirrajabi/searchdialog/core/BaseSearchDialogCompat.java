// Stand-in for the searchdialog library ir.mirrajabi.searchdialog (not served by the registry):
// only the members this app calls.
package ir.mirrajabi.searchdialog.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

// A dialog with a search box (its subclass lays it out and filters by it).
public class BaseSearchDialogCompat<T extends Searchable> extends Dialog {

    private final EditText mSearchBox;

    public BaseSearchDialogCompat(Context context) {
        super(context);
        mSearchBox = new EditText(context);
        mSearchBox.setSingleLine(true);
    }

    public EditText getSearchBox() {
        return mSearchBox;
    }
}
