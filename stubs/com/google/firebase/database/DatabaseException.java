// Stand-in for Firebase's DatabaseException: a database call that cannot be carried out (a value it
// cannot map, a failed read of a snapshot into a class).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) { super(message); }
    public DatabaseException(String message, Throwable cause) { super(message, cause); }
}
