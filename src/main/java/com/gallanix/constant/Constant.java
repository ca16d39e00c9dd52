/*
 * Holds shared constants used across the app: field keys and status strings, the user-type names
 * that are compared with server data, and numeric codes for ways of sending. Nested classes group
 * related values, and every member is public static final, so no instance is ever needed.
 */
package com.gallanix.constant;

public class Constant {

    public static final String PENDING = "Pending";
    public static final String RECEIVED = "Received";
    public static final String SENDTYPE = "sendtype";
    public static final String SMSTEMPLATE = "smstemplate";
    public static final String EXAMID = "examid";
    public static final String INSTITUTENAME = "institutename";
    public static final String BOARD = "board";
    public static final String BATCH = "batch";
    public static final String STANDARD = "standard";
    public static final String MEDIUM = "medium";
    public static final String STREAM = "stream";
    public static final String STATUS = "status";
    public static final String ANDROID = "Android";
    public static final String SUBJECT = "subject";

    /**
     * Compared with equals against the user_type from login and from the stored user data. The
     * comparison is case-sensitive, so a value such as "Institute" matches none of these.
     */
    public static class UserType {
        public static final String INSTITUTE = "institute";
        public static final String FACULTY = "faculty";
        public static final String STUDENT = "student";
    }

    /**
     * Distinct int codes from 1 to 4, one per send channel; any other value matches none of them.
     */
    public static class SendType {
        public static final int SMS = 1;
        public static final int AUTO_CALL = 2;
        public static final int NOTIFICATION = 3;
        public static final int EMAIL = 4;
    }

    /**
     * The lowercase "received" here is a different value from the outer RECEIVED "Received"
     * whenever strings are compared with equals.
     */
    public static class Replay {
        public static final String RECEIVED = "received";
    }

}
