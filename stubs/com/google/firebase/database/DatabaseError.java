// Stand-in for Firebase Realtime Database: the error a cancelled listener receives (the in-memory database never cancels).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
