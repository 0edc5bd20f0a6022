// Stand-in for Realm Java's internal Table (the served 10.x has another API and needs native
// libraries). A type shell for io/realm/QuestionRealmProxy.java; nothing calls it.
package io.realm.internal;

import io.realm.RealmFieldType;

public final class Table {

    public static final long NO_MATCH = -1;

    public String getName() {
        return null;
    }

    public long getNativePtr() {
        return 0;
    }

    public long getColumnCount() {
        return 0;
    }

    public String getColumnName(long columnIndex) {
        return null;
    }

    /**
     * Returns NO_MATCH for every name, unlike Realm, which returns the index of an existing
     * column.
     */
    public long getColumnIndex(String columnName) {
        return NO_MATCH;
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return null;
    }

    public boolean isColumnNullable(long columnIndex) {
        return false;
    }

    public boolean hasSearchIndex(long columnIndex) {
        return false;
    }

    public boolean hasPrimaryKey() {
        return false;
    }

    public long getPrimaryKey() {
        return NO_MATCH;
    }

    public long findFirstLong(long columnIndex, long value) {
        return NO_MATCH;
    }

    public Row getUncheckedRow(long index) {
        return null;
    }

    /**
     * Stores nothing, unlike Realm, which writes the value into the row.
     */
    public void setLong(long columnIndex, long rowIndex, long value, boolean isDefault) {
    }

    public void setFloat(long columnIndex, long rowIndex, float value, boolean isDefault) {
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
    }

    public static long nativeFindFirstInt(long nativeTablePtr, long columnIndex, long value) {
        return NO_MATCH;
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
    }

    public static void nativeSetFloat(long nativeTablePtr, long columnIndex, long rowIndex, float value, boolean isDefault) {
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
    }

    /**
     * Returns without throwing, unlike Realm, which throws RealmPrimaryKeyConstraintException.
     */
    public static void throwDuplicatePrimaryKeyException(Object value) {
    }
}
