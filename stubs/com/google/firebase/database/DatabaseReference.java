// Stand-in for the Firebase realtime database, a server that is not served here: one tree of
// values in memory for the whole process.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value) {
        database.values.put(path, value);
    }

    public void removeValue() {
        database.values.remove(path);
    }

    /** The other side's read of the value at this path (the receiver page's); null if none. */
    public Object getValue() {
        return database.values.get(path);
    }
}
