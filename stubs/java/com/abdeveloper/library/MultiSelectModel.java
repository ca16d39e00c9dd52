// Stand-in for the Android-Multi-Select-Dialog library com.abdeveloper.library (not served by the registry):
// only the members this app calls.
package com.abdeveloper.library;

// One choice of a MultiSelectDialog: its id and the name shown.
public class MultiSelectModel {

    private Integer id;
    private String name;

    public MultiSelectModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
