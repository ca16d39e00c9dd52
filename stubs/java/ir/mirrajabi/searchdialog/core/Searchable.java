// Stand-in for the searchdialog library's Searchable interface (not served): only the member this app calls.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
