/*
 * Holds the login user, institute, material and visibility strings of a visibility update; only
 * the constructor sets them, and no method reads them.
 */
package com.gallanix.api.request;

public class RequestUpdateVisibilty {
    String login_user_id;
    String institute_id;

    public RequestUpdateVisibilty(String login_user_id, String institute_id, String material_id, String visibility) {
        this.login_user_id = login_user_id;
        this.institute_id = institute_id;
        this.material_id = material_id;
        this.visibility = visibility;
    }

    String material_id;
    String visibility;
}
