// Stand-in for Firebase's DatabaseError: why a listener was cancelled or a write failed. The
// in-memory database itself never fails; an error is made from an exception.
package com.google.firebase.database;

public class DatabaseError {
    public static final int PERMISSION_DENIED = -3;
    public static final int UNKNOWN_ERROR = -999;

    private final int code;
    private final String message;
    private final String details;

    private DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(UNKNOWN_ERROR, "An unknown error occurred: " + e.getMessage(), String.valueOf(e));
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getDetails() { return details; }
    public DatabaseException toException() { return new DatabaseException("Firebase Database error: " + message); }

    @Override public String toString() { return "DatabaseError: " + message; }
}
