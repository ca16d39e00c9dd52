/*
 * Exercises chat for both roles through the real screens. It covers the thread list and its
 * search, starting a one-to-one chat, forming a group from ticked students, and reading and
 * answering as the other user. It also covers read receipts, deleting messages, the profile and
 * FAQ pages, and the cases where the server refuses a request or cannot be reached. Switching user
 * means clearing the saved login preferences and draining pending activity starts before logging
 * in again. Server records are read to check what was stored, or changed to provoke failures.
 */
package com.gallanix;

import static com.gallanix.Screens.row;
import static com.gallanix.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.chat.AddChatUserActivity;
import com.gallanix.chat.AddGroupChatUserActivity;
import com.gallanix.chat.ChatActivity;
import com.gallanix.chat.ChatListActivity;
import com.gallanix.chat.FAQActivity;
import com.gallanix.chat.StudentProfileActivity;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends AppTestCase {

    /** Logs in (after logging out whoever was in) and opens the chat list from the home's chat button. */
    private static ChatListActivity chats(String email, String password, Class<? extends android.app.Activity> home) {
        // Wiping this preference file drops the earlier session, so the app starts from the login
        // screen again.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserShared.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // Empties the queue of started intents, so the next startNext cannot pick up one left over
        // from the earlier session.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the earlier user's session opened
        }
        android.app.Activity screen = loginAs(email, password, home);
        // The chat button on either home screen opens the chat list.
        screen.findViewById(R.id.fb_chat).performClick();
        return startNext(screen, ChatListActivity.class);
    }

    private static ChatListActivity instituteChats() {
        return chats("institute@example.com", "institute123", MainActivity.class);
    }

    private static AddChatUserActivity addChatUser(ChatListActivity list) {
        list.findViewById(R.id.fbAddChatUser).performClick();
        return startNext(list, AddChatUserActivity.class);
    }

    private static void showsThreads(ChatListActivity list, String... names) {
        RecyclerView threads = list.findViewById(R.id.rvChatList);
        // Compares the whole list in order, so an extra or misplaced thread keeps it waiting until
        // waitFor's ten-second timeout fails.
        waitFor(() -> texts(threads, R.id.txt_thread_name).equals(Arrays.asList(names)));
    }

    private static ChatActivity open(ChatListActivity list, String name) {
        row(list.findViewById(R.id.rvChatList), R.id.txt_thread_name, name).performClick();
        return startNext(list, ChatActivity.class);
    }

    private static void showsMessages(ChatActivity chat, String... messages) {
        RecyclerView list = chat.findViewById(R.id.rv_message_list);
        // Also requires the chat to be still open, so a screen that finished on an error cannot
        // pass with a stale list.
        waitFor(() -> !chat.isFinishing() && texts(list, R.id.txt_message).equals(Arrays.asList(messages)));
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edMessage)).setText(text);
        chat.findViewById(R.id.ivSend).performClick();
    }

    /**
     * Formats each stored message as sender id and text, for example "1: Hello Diya", in the order
     * where() returns them.
     */
    private List<String> stored(String threadId) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : server.store().where("chat_messages", "thread_id", threadId)) {
            out.add(m.get("sender_id").getAsString() + ": " + m.get("message_text").getAsString());
        }
        return out;
    }

    @Test
    public void threadListOfTheUserFiltersByText() {
        ChatListActivity list = instituteChats();
        showsThreads(list, "10th Morning Group", "Aarav Patel");
        ((EditText) list.findViewById(R.id.edit_search_studentname)).setText("group");
        // "group" matching "10th Morning Group" shows the filter ignores case, and the one-to-one
        // thread drops out.
        showsThreads(list, "10th Morning Group");
    }

    @Test
    public void instituteStartsAChatAndTheStudentReadsAndAnswers() {
        ChatListActivity list = instituteChats();
        AddChatUserActivity pickStudent = addChatUser(list);
        RecyclerView students = pickStudent.findViewById(R.id.rvChatList);
        waitFor(() -> texts(students, R.id.txt_student_name).contains("Diya Mehta"));
        EditText search = pickStudent.findViewById(R.id.edit_search_studentname);
        // The search narrows the students to Diya, and clearing it brings the full list back.
        search.setText("diya");
        waitFor(() -> texts(students, R.id.txt_student_name).equals(Arrays.asList("Diya Mehta")));
        search.setText("");
        waitFor(() -> texts(students, R.id.txt_student_name).contains("Aarav Patel"));
        row(students, R.id.txt_student_name, "Diya Mehta").performClick();
        ChatActivity chat = startNext(pickStudent, ChatActivity.class);
        assertEquals("Diya Mehta", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        send(chat, "Hello Diya");
        showsMessages(chat, "Hello Diya");
        // The new thread's id is read from the stored message so its contents can be checked after
        // Diya answers.
        String thread = server.store().find("chat_messages", "message_text", "Hello Diya").get("thread_id").getAsString();

        // Diya now sees the institute's thread, titled with the institute's name, ahead of the
        // group she already belonged to.
        ChatListActivity studentList = chats("diya@example.com", "student456", StudentMainActivity.class);
        showsThreads(studentList, "Example Academy", "10th Morning Group");
        ChatActivity answer = open(studentList, "Example Academy");
        showsMessages(answer, "Hello Diya");
        send(answer, "Thank you");
        showsMessages(answer, "Hello Diya", "Thank you");
        // The sender ids show that user 1 wrote first and user 4, Diya, answered.
        assertEquals(Arrays.asList("1: Hello Diya", "4: Thank you"), stored(thread));
        // Opening the thread as Diya recorded a read of the institute's message under her user id,
        // 4.
        assertEquals("4", server.store().find("chat_reads", "message_id",
                server.store().find("chat_messages", "message_text", "Hello Diya").get("message_id").getAsString()).get("user_id").getAsString());
    }

    @Test
    public void groupChatOfTickedStudentsIsInEveryMembersList() {
        ChatListActivity list = instituteChats();
        AddChatUserActivity pickStudent = addChatUser(list);
        pickStudent.findViewById(R.id.act_create_group).performClick();
        AddGroupChatUserActivity group = startNext(pickStudent, AddGroupChatUserActivity.class);
        RecyclerView students = group.findViewById(R.id.rvChatList);
        waitFor(() -> texts(students, R.id.txt_student_name).contains("Diya Mehta"));
        // Ticking a row's checkbox makes that student a member.
        row(students, R.id.txt_student_name, "Aarav Patel").findViewById(R.id.check_student).performClick();
        row(students, R.id.txt_student_name, "Diya Mehta").findViewById(R.id.check_student).performClick();
        ((EditText) group.findViewById(R.id.edGroupName)).setText("Science Club");
        group.findViewById(R.id.actNext).performClick();
        ChatActivity chat = startNext(group, ChatActivity.class);
        // Next opens the new group's chat and finishes the picker.
        assertTrue(group.isFinishing());
        send(chat, "Welcome to the club");
        showsMessages(chat, "Welcome to the club");

        // The new group comes first for both members, above the threads each already had; Aarav
        // also keeps his one-to-one thread with the institute.
        showsThreads(chats("student@example.com", "student123", StudentMainActivity.class), "Science Club", "10th Morning Group", "Example Academy");
        showsThreads(chats("diya@example.com", "student456", StudentMainActivity.class), "Science Club", "10th Morning Group");
    }

    @Test
    public void theServersReasonForRefusingAThreadIsShown() {
        ChatListActivity list = instituteChats();
        AddChatUserActivity pickStudent = addChatUser(list);
        RecyclerView students = pickStudent.findViewById(R.id.rvChatList);
        waitFor(() -> texts(students, R.id.txt_student_name).contains("Diya Mehta"));
        row(students, R.id.txt_student_name, "Diya Mehta").performClick();
        ChatActivity chat = startNext(pickStudent, ChatActivity.class);
        pickStudent.findViewById(R.id.act_create_group).performClick();
        AddGroupChatUserActivity group = startNext(pickStudent, AddGroupChatUserActivity.class);
        RecyclerView members = group.findViewById(R.id.rvChatList);
        waitFor(() -> texts(members, R.id.txt_student_name).contains("Diya Mehta"));
        row(members, R.id.txt_student_name, "Diya Mehta").findViewById(R.id.check_student).performClick();
        ((EditText) group.findViewById(R.id.edGroupName)).setText("Science Club");
        server.store().remove("users", "user_id", "4"); // Diya's account is removed meanwhile
        send(chat, "Hello Diya");
        // The toast carries the server's own reason after "Failed, ", both for the message and for
        // the group that names the removed user.
        waitFor(() -> "Failed, Unknown user 4".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        group.findViewById(R.id.actNext).performClick();
        waitFor(() -> "Failed, Unknown user 4".equals(ShadowToast.getTextOfLatestToast()));
        // A refused group keeps the picker open.
        assertFalse(group.isFinishing());
    }

    /** Waits for the "Fail" toast of a request that could not reach the server; the screen's progress dialog is gone. */
    private static void failedAndFreed() {
        waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must be the screen's progress dialog, now dismissed, so the screen is
        // not left blocked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reset so the next call waits for a new toast instead of matching this one.
        ShadowToast.reset();
    }

    @Test
    public void screensStayUsableWhenTheServerCannotBeReached() {
        ChatListActivity list = instituteChats();
        ChatActivity chat = open(list, "Aarav Patel");
        showsMessages(chat, "Please bring your workbook", "Yes sir");
        AddChatUserActivity pickStudent = addChatUser(list);
        pickStudent.findViewById(R.id.act_create_group).performClick();
        AddGroupChatUserActivity group = startNext(pickStudent, AddGroupChatUserActivity.class);
        RecyclerView students = group.findViewById(R.id.rvChatList);
        waitFor(() -> texts(students, R.id.txt_student_name).contains("Diya Mehta"));
        row(students, R.id.txt_student_name, "Diya Mehta").findViewById(R.id.check_student).performClick();
        ((EditText) group.findViewById(R.id.edGroupName)).setText("Science Club");
        // From here on, every request fails to connect.
        server.stop();
        send(chat, "Hello");
        failedAndFreed();
        group.findViewById(R.id.actNext).performClick();
        failedAndFreed();

        // Pickers whose student list failed to load stay empty. Searching, selecting all and
        // pressing Next must then end in the no-selection alert.
        AddChatUserActivity noStudents = addChatUser(list);
        failedAndFreed();
        ((EditText) noStudents.findViewById(R.id.edit_search_studentname)).setText("diya");
        noStudents.findViewById(R.id.act_create_group).performClick();
        AddGroupChatUserActivity noMembers = startNext(noStudents, AddGroupChatUserActivity.class);
        failedAndFreed();
        ((EditText) noMembers.findViewById(R.id.edit_search_studentname)).setText("diya");
        noMembers.findViewById(R.id.act_select_all).performClick();
        ((EditText) noMembers.findViewById(R.id.edGroupName)).setText("Science Club");
        noMembers.findViewById(R.id.actNext).performClick();
        assertEquals("Please select students.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void messageShowsWhoReadItAndWhen() {
        ChatListActivity studentList = chats("student@example.com", "student123", StudentMainActivity.class);
        showsMessages(open(studentList, "Example Academy"), "Please bring your workbook", "Yes sir");
        // Aarav opening the thread stored a read of message 1; its time is kept to compare with
        // the receipt.
        String readTime = server.store().find("chat_reads", "message_id", "1").get("read_time").getAsString();

        ChatActivity chat = open(instituteChats(), "Aarav Patel");
        showsMessages(chat, "Please bring your workbook", "Yes sir");
        // Tapping a message opens a dialog listing who read it.
        row(chat.findViewById(R.id.rv_message_list), R.id.txt_message, "Please bring your workbook").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.relMessageReadTime) != null);
        RecyclerView readers = ShadowDialog.getLatestDialog().findViewById(R.id.relMessageReadTime);
        assertEquals(Arrays.asList("Aarav Patel"), texts(readers, R.id.txt_user_name));
        // Takes the stored time as yyyy-MM-dd HH:mm:ss and expects it shown as dd/MM/yyyy HH:mm;
        // substring(10, 16) keeps the space, hour and minute and drops the seconds.
        assertEquals(Arrays.asList(readTime.substring(8, 10) + "/" + readTime.substring(5, 7) + "/" + readTime.substring(0, 4) + readTime.substring(10, 16)),
                texts(readers, R.id.txt_read_time));
    }

    @Test
    public void instituteDeletesChosenMessagesForBothSides() {
        ChatActivity chat = open(instituteChats(), "Aarav Patel");
        showsMessages(chat, "Please bring your workbook", "Yes sir");
        RecyclerView messages = chat.findViewById(R.id.rv_message_list);
        row(messages, R.id.txt_message, "Please bring your workbook").performLongClick();
        chat.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        chat.findViewById(R.id.ivClose).performClick(); // leaves delete mode: nothing is chosen any more
        // A long press enters delete mode and selects the message. The tap after it deselects it,
        // so Delete warns that nothing is chosen, and the second tap selects it again.
        row(messages, R.id.txt_message, "Yes sir").performLongClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.relDeleteChat).getVisibility());
        row(messages, R.id.txt_message, "Yes sir").performClick();
        chat.findViewById(R.id.ivDelete).performClick();
        assertEquals("Please select message.", ShadowToast.getTextOfLatestToast());
        row(messages, R.id.txt_message, "Yes sir").performClick();
        chat.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the confirmation before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        showsMessages(chat, "Please bring your workbook");
        // Only the first message remains in thread 1 on the server, and the student's side shows
        // the same.
        assertEquals(Arrays.asList("1: Please bring your workbook"), stored("1"));
        showsMessages(open(chats("student@example.com", "student123", StudentMainActivity.class), "Example Academy"), "Please bring your workbook");
    }

    @Test
    public void titleOpensThePartnersProfileAndTheFaqPageOpens() {
        ChatListActivity list = instituteChats();
        ChatActivity chat = open(list, "Aarav Patel");
        showsMessages(chat, "Please bring your workbook", "Yes sir");
        // Tapping the title opens the chat partner's profile.
        chat.findViewById(R.id.tvTitle).performClick();
        StudentProfileActivity profile = startNext(chat, StudentProfileActivity.class);
        assertEquals("Aarav Patel", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        list.findViewById(R.id.faq).performClick();
        FAQActivity faq = startNext(list, FAQActivity.class);
        // The FAQ page is checked by the URL its web view last loaded.
        assertEquals("https://school-portal.example/FAQ.html", shadowOf((WebView) faq.findViewById(R.id.wvFAQ)).getLastLoadedUrl());
    }
}
