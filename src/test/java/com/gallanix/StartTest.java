/*
 * Drives the app's entry paths against the shared test server through AppTestCase's launch and
 * login helpers. The tests cover the offline and online starts, the dashboards reached by an
 * institute login and a student login, a refused password, and a saved faculty session. Expected
 * values are read from server.store() rather than written out, so the assertions follow whatever
 * the store holds.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.gallanix.progressreport285.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsLoginWhenOnlineAndInformationWhenOffline() {
        // This first launch runs with the default connectivity. The second runs after the network
        // is removed.
        launch(LoginActivity.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active NetworkInfo, the ConnectivityManager reports no connection to the
        // app.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(InformationActivity.class);
    }

    @Test
    public void instituteLoginShowsItsDashboardCounts() {
        MainActivity home = loginAsInstitute();
        TextView name = home.findViewById(R.id.txt_institute_name);
        // The dashboard fills after its request answers, so the test waits for text before
        // comparing.
        waitFor(() -> name.getText().length() > 0);
        assertEquals(server.store().find("institutes", "institute_id", "1").get("institute_name").getAsString(), name.getText().toString());
        // The counts are computed from the store's students and batches of institute 1 and
        // compared with the displayed text.
        assertEquals(String.valueOf(server.store().count("students", "institute_id", "1")),
                ((TextView) home.findViewById(R.id.txt_total_student)).getText().toString());
        assertEquals(String.valueOf(server.store().count("batches", "institute_id", "1")),
                ((TextView) home.findViewById(R.id.txt_total_batch)).getText().toString());
    }

    @Test
    public void studentLoginShowsNameAndBatch() {
        StudentMainActivity home = loginAsStudent();
        TextView name = home.findViewById(R.id.txt_student_name);
        waitFor(() -> name.getText().length() > 0);
        // Only the fixed prefix is checked, since the batch name that follows comes from the
        // store.
        assertTrue(((TextView) home.findViewById(R.id.txt_batch_name)).getText().toString().startsWith("BATCH NAME : "));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = (LoginActivity) launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.edit_email)).setText("institute@example.com");
        ((TextView) login.findViewById(R.id.edit_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed, "));
        // A refused login must leave LoginActivity running. It is checked after the toast, when
        // the answer has been handled.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void savedFacultySessionStartsStraightInMainActivity() {
        // The login leaves a saved session. The following launch must then go straight to
        // MainActivity without the login form.
        loginAs("faculty@example.com", "faculty123", MainActivity.class);
        launch(MainActivity.class);
    }
}
