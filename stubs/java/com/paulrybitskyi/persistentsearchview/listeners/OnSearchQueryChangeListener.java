// Stand-in for the PersistentSearchView library: the served 1.1.3 cannot be created here (its runtime
// dependency com.arthurivanets.adapster is not served, so inflating it throws NoClassDefFoundError).
// Only the members this app calls.
package com.paulrybitskyi.persistentsearchview.listeners;

import com.paulrybitskyi.persistentsearchview.PersistentSearchView;

// Told of every change of the search view's query text.
public interface OnSearchQueryChangeListener {

    void onSearchQueryChanged(PersistentSearchView searchView, String oldQuery, String newQuery);
}
