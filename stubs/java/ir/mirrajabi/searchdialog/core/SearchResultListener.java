// Stand-in for the searchdialog library ir.mirrajabi.searchdialog (not served by the registry):
// only the members this app calls.
package ir.mirrajabi.searchdialog.core;

// Told which item was picked in a search dialog, and its position in the shown (filtered) list.
public interface SearchResultListener<T> {

    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
