// Stand-in for Realm Java's internal Row (the served 10.x has another API and needs native
// libraries). A type shell for io/realm/QuestionRealmProxy.java; nothing calls it.
package io.realm.internal;

public interface Row {
    Table getTable();

    long getIndex();

    long getLong(long columnIndex);

    float getFloat(long columnIndex);

    String getString(long columnIndex);

    void setLong(long columnIndex, long value);

    void setFloat(long columnIndex, float value);

    void setString(long columnIndex, String value);

    void setNull(long columnIndex);
}
