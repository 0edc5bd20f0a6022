/*
 * Stores the Question model in the Realm table class_Question, reading and writing its twenty
 * columns through a ProxyState that holds the Realm and the row, with column indexes cached in
 * QuestionColumnInfo. The static methods check an opened file's table against the expected schema,
 * build managed objects from a JSONObject or a streaming JsonReader, copy plain objects in
 * (copyOrUpdate, copy, update), write them straight to the table with native setters (insert,
 * insertOrUpdate) and copy managed ones back out (createDetachedCopy). A managed proxy takes its
 * realm, row and column info from the thread's BaseRealm.objectContext, so creators set that
 * context just before calling new and clear it right after. idx is the primary key and cannot
 * change once a row exists.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.alvenix.certmodule.entity.Question;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model so code holding a Question can be given one bound to a stored row. Every
 * realmGet$/realmSet$ accessor is overridden to go to that row instead of Java fields, and
 * equality and hashing follow row identity rather than field values.
 */
public class QuestionRealmProxy extends Question
    implements RealmObjectProxy, QuestionRealmProxyInterface {

    /**
     * Maps each of the twenty fields to its column index in the opened table. Indexes are looked
     * up by column name, not assumed from declaration order, so a file whose columns sit in a
     * different order still resolves correctly. Every accessor in the proxy reads these fields, so
     * a field added to the model has to appear here, in copy(src, dst) and in validateTable.
     */
    static final class QuestionColumnInfo extends ColumnInfo {
        /**
         * Column of the primary key; validateTable compares it with the table's own primary key
         * column, and the idx getter reads through it.
         */
        long idxIndex;
        long event_codeIndex;
        long numberIndex;
        long yearIndex;
        long test_codeIndex;
        long test_classIndex;
        long subject_codeIndex;
        long que_numIndex;
        long questionIndex;
        long exam1Index;
        long exam2Index;
        long exam3Index;
        long exam4Index;
        long exam5Index;
        long answerIndex;
        long try_questIndex;
        long try_answerIndex;
        long print_contentIndex;
        long answer_rateIndex;
        long updateIndex;

        /**
         * super(20) sizes the base info for exactly twenty columns. Each addColumnDetails call
         * resolves the named column in the given table together with the type the proxy expects,
         * and the index it returns is kept in the matching field for the accessors.
         */
        QuestionColumnInfo(SharedRealm realm, Table table) {
            super(20);
            this.idxIndex = addColumnDetails(table, "idx", RealmFieldType.INTEGER);
            this.event_codeIndex = addColumnDetails(table, "event_code", RealmFieldType.STRING);
            this.numberIndex = addColumnDetails(table, "number", RealmFieldType.STRING);
            this.yearIndex = addColumnDetails(table, "year", RealmFieldType.STRING);
            this.test_codeIndex = addColumnDetails(table, "test_code", RealmFieldType.STRING);
            this.test_classIndex = addColumnDetails(table, "test_class", RealmFieldType.STRING);
            this.subject_codeIndex = addColumnDetails(table, "subject_code", RealmFieldType.STRING);
            this.que_numIndex = addColumnDetails(table, "que_num", RealmFieldType.STRING);
            this.questionIndex = addColumnDetails(table, "question", RealmFieldType.STRING);
            this.exam1Index = addColumnDetails(table, "exam1", RealmFieldType.STRING);
            this.exam2Index = addColumnDetails(table, "exam2", RealmFieldType.STRING);
            this.exam3Index = addColumnDetails(table, "exam3", RealmFieldType.STRING);
            this.exam4Index = addColumnDetails(table, "exam4", RealmFieldType.STRING);
            this.exam5Index = addColumnDetails(table, "exam5", RealmFieldType.STRING);
            this.answerIndex = addColumnDetails(table, "answer", RealmFieldType.STRING);
            this.try_questIndex = addColumnDetails(table, "try_quest", RealmFieldType.INTEGER);
            this.try_answerIndex = addColumnDetails(table, "try_answer", RealmFieldType.INTEGER);
            this.print_contentIndex = addColumnDetails(table, "print_content", RealmFieldType.STRING);
            this.answer_rateIndex = addColumnDetails(table, "answer_rate", RealmFieldType.FLOAT);
            this.updateIndex = addColumnDetails(table, "update", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor behind copy(boolean): the base class takes the mutability flag, and the
         * twenty indexes are then transferred by copy(src, this).
         */
        QuestionColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Produces a separate QuestionColumnInfo holding the same indexes, mutable or not as
         * requested, so later index changes on one instance do not reach the other.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new QuestionColumnInfo(this, mutable);
        }

        /**
         * Overwrites every index in dst with the one in src. Both arguments must be
         * QuestionColumnInfo or the casts throw ClassCastException. A field left out of this list
         * would keep its long default of 0 in a copy, pointing that accessor at column 0.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final QuestionColumnInfo src = (QuestionColumnInfo) rawSrc;
            final QuestionColumnInfo dst = (QuestionColumnInfo) rawDst;
            dst.idxIndex = src.idxIndex;
            dst.event_codeIndex = src.event_codeIndex;
            dst.numberIndex = src.numberIndex;
            dst.yearIndex = src.yearIndex;
            dst.test_codeIndex = src.test_codeIndex;
            dst.test_classIndex = src.test_classIndex;
            dst.subject_codeIndex = src.subject_codeIndex;
            dst.que_numIndex = src.que_numIndex;
            dst.questionIndex = src.questionIndex;
            dst.exam1Index = src.exam1Index;
            dst.exam2Index = src.exam2Index;
            dst.exam3Index = src.exam3Index;
            dst.exam4Index = src.exam4Index;
            dst.exam5Index = src.exam5Index;
            dst.answerIndex = src.answerIndex;
            dst.try_questIndex = src.try_questIndex;
            dst.try_answerIndex = src.try_answerIndex;
            dst.print_contentIndex = src.print_contentIndex;
            dst.answer_rateIndex = src.answer_rateIndex;
            dst.updateIndex = src.updateIndex;
        }
    }

    /**
     * Built once at class load by createExpectedObjectSchemaInfo and handed out by
     * getExpectedObjectSchemaInfo, so every caller shares one instance. It does not depend on
     * FIELD_NAMES, so its place before the static block is harmless.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Holds the Realm, row, default-value flag and excluded fields for this instance. It stays
     * null until realm$injectObjectContext runs, and every accessor, hashCode and equals
     * dereference it.
     */
    private ProxyState<Question> proxyState;
    /**
     * Column indexes taken from the object context at injection time; all row reads and writes in
     * this proxy address columns through it.
     */
    private QuestionColumnInfo columnInfo;

    /**
     * Field names in schema order. The list is wrapped unmodifiable, so callers of getFieldNames
     * share it but cannot change it; an add or remove on it throws UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("idx");
        fieldNames.add("event_code");
        fieldNames.add("number");
        fieldNames.add("year");
        fieldNames.add("test_code");
        fieldNames.add("test_class");
        fieldNames.add("subject_code");
        fieldNames.add("que_num");
        fieldNames.add("question");
        fieldNames.add("exam1");
        fieldNames.add("exam2");
        fieldNames.add("exam3");
        fieldNames.add("exam4");
        fieldNames.add("exam5");
        fieldNames.add("answer");
        fieldNames.add("try_quest");
        fieldNames.add("try_answer");
        fieldNames.add("print_content");
        fieldNames.add("answer_rate");
        fieldNames.add("update");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState is dereferenced here, so it has to be set before this body runs; creators in this
     * class place the row in BaseRealm.objectContext before calling new so that
     * realm$injectObjectContext can fill it. Marking construction finished switches every setter
     * from the default-value path to the checked row write.
     */
    QuestionRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the thread's current object context into this proxy: column info, realm, row, the
     * accept-default flag and the excluded fields. The early return makes a second call a no-op,
     * so a bound object can never be moved to another row. copyOrUpdate and
     * createOrUpdateUsingJsonObject set the context immediately before new and clear it in a
     * finally block, so the values read here belong to that single construction.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (QuestionColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Question>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public long realmGet$idx() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.idxIndex);
    }

    /**
     * While the object is under construction any value is dropped, because the key was fixed when
     * the row was created. After construction the Realm is checked and the call always throws
     * RealmException, so a managed object never takes a new idx; a different key means creating a
     * different object.
     */
    public void realmSet$idx(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary Key
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'idx' cannot be changed after object was created.");
    }

    /**
     * Returns null when the cell holds null; validateTable requires every String column to be
     * nullable, so null is always a possible result.
     */
    public String realmGet$event_code() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.event_codeIndex);
    }

    /**
     * Two write paths. Before construction finishes, the value is written only when the context's
     * acceptDefaultValue flag is set, through the table with the explicit row index; null becomes
     * a null cell. After construction, checkIfValid runs first and the row object stores null or
     * the string.
     */
    public void realmSet$event_code(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                // The table-level call names the row by index and passes true as its last
                // argument, which is what separates it from the row-level write used after
                // construction.
                proxyState.getRow$realm().getTable().setNull(columnInfo.event_codeIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.event_codeIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        // The validity check comes before the write, so when the Realm can no longer be used the
        // call throws here and nothing reaches the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.event_codeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.event_codeIndex, value);
    }

    public String realmGet$number() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.numberIndex);
    }

    /**
     * Same two-path logic as event_code. number is one of the indexed columns in the expected
     * schema, so each write here also updates that search index.
     */
    public void realmSet$number(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.numberIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.numberIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.numberIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.numberIndex, value);
    }

    public String realmGet$year() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.yearIndex);
    }

    /**
     * When acceptDefaultValue is false the under-construction call returns without writing,
     * leaving the year cell as it was when the row was created.
     */
    public void realmSet$year(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.yearIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.yearIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.yearIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.yearIndex, value);
    }

    public String realmGet$test_code() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.test_codeIndex);
    }

    /**
     * Writes after construction address the column by test_codeIndex from the injected column
     * info, so that info has to come from the same table as the row.
     */
    public void realmSet$test_code(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.test_codeIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.test_codeIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.test_codeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.test_codeIndex, value);
    }

    public String realmGet$test_class() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.test_classIndex);
    }

    /**
     * A null argument is stored as a null cell rather than skipped, in both the construction and
     * the later path.
     */
    public void realmSet$test_class(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.test_classIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.test_classIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.test_classIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.test_classIndex, value);
    }

    public String realmGet$subject_code() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.subject_codeIndex);
    }

    /**
     * Same pattern as the other String setters; subject_code is not indexed, so writes touch only
     * the cell itself.
     */
    public void realmSet$subject_code(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.subject_codeIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.subject_codeIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.subject_codeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.subject_codeIndex, value);
    }

    public String realmGet$que_num() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.que_numIndex);
    }

    /**
     * que_num is a STRING column, so the setter accepts any text and no numeric range applies.
     */
    public void realmSet$que_num(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.que_numIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.que_numIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.que_numIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.que_numIndex, value);
    }

    public String realmGet$question() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.questionIndex);
    }

    /**
     * question is indexed in the expected schema and validateTable insists on that index, so it is
     * kept up to date on every write made here.
     */
    public void realmSet$question(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.questionIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.questionIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.questionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.questionIndex, value);
    }

    public String realmGet$exam1() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.exam1Index);
    }

    /**
     * exam1 through exam5 share this setter shape and are all indexed columns; the five differ
     * only in the column index they write.
     */
    public void realmSet$exam1(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // A null from a field initializer during construction is written as null only when
            // defaults are accepted; otherwise it is ignored along with any other value.
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.exam1Index, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.exam1Index, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.exam1Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.exam1Index, value);
    }

    public String realmGet$exam2() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.exam2Index);
    }

    public void realmSet$exam2(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.exam2Index, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.exam2Index, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.exam2Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.exam2Index, value);
    }

    public String realmGet$exam3() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.exam3Index);
    }

    public void realmSet$exam3(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.exam3Index, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.exam3Index, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.exam3Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.exam3Index, value);
    }

    public String realmGet$exam4() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.exam4Index);
    }

    public void realmSet$exam4(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.exam4Index, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.exam4Index, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.exam4Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.exam4Index, value);
    }

    public String realmGet$exam5() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.exam5Index);
    }

    public void realmSet$exam5(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.exam5Index, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.exam5Index, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.exam5Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.exam5Index, value);
    }

    public String realmGet$answer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.answerIndex);
    }

    /**
     * answer is an unindexed String column; null is stored as null in both write paths.
     */
    public void realmSet$answer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.answerIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.answerIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.answerIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.answerIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$try_quest() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.try_questIndex);
    }

    /**
     * No null branch: the parameter is a primitive int and the column is required. The int widens
     * to long for both the table-level and the row-level write.
     */
    public void realmSet$try_quest(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            proxyState.getRow$realm().getTable().setLong(columnInfo.try_questIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.try_questIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$try_answer() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.try_answerIndex);
    }

    /**
     * Same required-integer pattern as try_quest; copy, update and createDetachedCopy move this
     * value through the getter and setter unchanged.
     */
    public void realmSet$try_answer(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            proxyState.getRow$realm().getTable().setLong(columnInfo.try_answerIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.try_answerIndex, (long) value);
    }

    public String realmGet$print_content() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.print_contentIndex);
    }

    /**
     * print_content follows the plain nullable String pattern, without an index.
     */
    public void realmSet$print_content(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.print_contentIndex, proxyState.getRow$realm().getIndex(), true);
                return;
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.print_contentIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.print_contentIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.print_contentIndex, value);
    }

    @SuppressWarnings("cast")
    public float realmGet$answer_rate() {
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.answer_rateIndex);
    }

    /**
     * The JSON paths read a double and narrow it to float before calling here, so 0.1 arrives as
     * the nearest float value.
     */
    public void realmSet$answer_rate(float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            proxyState.getRow$realm().getTable().setFloat(columnInfo.answer_rateIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.answer_rateIndex, (float) value);
    }

    @SuppressWarnings("cast")
    public long realmGet$update() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.updateIndex);
    }

    /**
     * The value is a primitive long and the column is required, so there is no null case; any long
     * is stored as given.
     */
    public void realmSet$update(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            proxyState.getRow$realm().getTable().setLong(columnInfo.updateIndex, proxyState.getRow$realm().getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.updateIndex, (long) value);
    }

    /**
     * Describes the Question class as the Realm core should see it. The three booleans after each
     * type mark primary key, indexed and required: only idx is the key; idx, number, question and
     * exam1 to exam5 are indexed; idx plus the four primitive fields are required while every
     * String may be null. These flags line up with what validateTable demands of an existing file.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Question");
        builder.addProperty("idx", RealmFieldType.INTEGER, true, true, true);
        builder.addProperty("event_code", RealmFieldType.STRING, false, false, false);
        builder.addProperty("number", RealmFieldType.STRING, false, true, false);
        builder.addProperty("year", RealmFieldType.STRING, false, false, false);
        builder.addProperty("test_code", RealmFieldType.STRING, false, false, false);
        builder.addProperty("test_class", RealmFieldType.STRING, false, false, false);
        builder.addProperty("subject_code", RealmFieldType.STRING, false, false, false);
        builder.addProperty("que_num", RealmFieldType.STRING, false, false, false);
        builder.addProperty("question", RealmFieldType.STRING, false, true, false);
        builder.addProperty("exam1", RealmFieldType.STRING, false, true, false);
        builder.addProperty("exam2", RealmFieldType.STRING, false, true, false);
        builder.addProperty("exam3", RealmFieldType.STRING, false, true, false);
        builder.addProperty("exam4", RealmFieldType.STRING, false, true, false);
        builder.addProperty("exam5", RealmFieldType.STRING, false, true, false);
        builder.addProperty("answer", RealmFieldType.STRING, false, false, false);
        builder.addProperty("try_quest", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("try_answer", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("print_content", RealmFieldType.STRING, false, false, false);
        builder.addProperty("answer_rate", RealmFieldType.FLOAT, false, false, true);
        builder.addProperty("update", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the instance built at class load rather than a new one.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an already opened file against this model and returns the column indexes the
     * accessors will use. Every mismatch throws RealmMigrationNeededException carrying the file
     * path, so the first problem found is the one reported. Checks run in a fixed order: table
     * present, column count, primary key, then for each field presence, type, nullability and,
     * where the schema expects one, a search index.
     */
    public static QuestionColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name is the model name with a class_ prefix, the same string getTableName
        // returns.
        if (!sharedRealm.hasTable("class_Question")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Question' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Question");
        // Exactly 20 columns is the normal case. Fewer always fails. More fails unless
        // allowExtraColumns is set; then the surplus is logged at debug level and ignored, so with
        // 22 columns and the flag on validation continues and the two extra columns are never
        // addressed.
        final long columnCount = table.getColumnCount();
        if (columnCount != 20) {
            if (columnCount < 20) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 20 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 20 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 20 but was " + columnCount);
            }
        }
        // Name-to-type map over every column, extras included, so each field below is found by
        // name wherever it sits.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indexes are resolved before the per-field checks so the key and nullability checks can
        // address columns by index; the same object is returned at the end only if every check
        // passes.
        final QuestionColumnInfo columnInfo = new QuestionColumnInfo(sharedRealm, table);

        // The primary key must be defined on 'idx'
        if (!table.hasPrimaryKey()) {
            // A table without any primary key fails here; one whose key sits on another column
            // fails in the else branch with that column's name in the message.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'idx' in existing Realm file. @PrimaryKey was added.");
        } else {
            // Compares column indexes, so the key has to be exactly the column resolved for idx.
            if (table.getPrimaryKey() != columnInfo.idxIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field idx");
            }
        }
        // idx must be present, INTEGER, non-nullable and indexed, matching the key declared in the
        // expected schema.
        if (!columnTypes.containsKey("idx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'idx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("idx") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'idx' in existing Realm file.");
        }
        // Nullability is checked through the index resolved by QuestionColumnInfo, while the
        // search-index check resolves the index again by name with getColumnIndex; both refer to
        // the same column.
        if (table.isColumnNullable(columnInfo.idxIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'idx' does support null values in the existing Realm file. Use corresponding boxed type for field 'idx' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("idx"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'idx' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // String fields follow a shorter pattern: present, STRING and nullable. A String column
        // that refuses null is rejected, because the accessors and insertOrUpdate may write null
        // into it.
        if (!columnTypes.containsKey("event_code")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'event_code' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("event_code") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'event_code' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.event_codeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'event_code' is required. Either set @Required to field 'event_code' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("number")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'number' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("number") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'number' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.numberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'number' is required. Either set @Required to field 'number' or migrate using RealmObjectSchema.setNullable().");
        }
        // number also needs a search index, one of the eight indexed columns in the expected
        // schema.
        if (!table.hasSearchIndex(table.getColumnIndex("number"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'number' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("year")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'year' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("year") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'year' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.yearIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'year' is required. Either set @Required to field 'year' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("test_code")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'test_code' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("test_code") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'test_code' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.test_codeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'test_code' is required. Either set @Required to field 'test_code' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("test_class")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'test_class' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("test_class") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'test_class' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.test_classIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'test_class' is required. Either set @Required to field 'test_class' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("subject_code")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'subject_code' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("subject_code") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'subject_code' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.subject_codeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'subject_code' is required. Either set @Required to field 'subject_code' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("que_num")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'que_num' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("que_num") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'que_num' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.que_numIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'que_num' is required. Either set @Required to field 'que_num' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("question")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'question' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("question") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'question' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.questionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'question' is required. Either set @Required to field 'question' or migrate using RealmObjectSchema.setNullable().");
        }
        // question is indexed as well, so a file with the column but no index on it fails here.
        if (!table.hasSearchIndex(table.getColumnIndex("question"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'question' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("exam1")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'exam1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("exam1") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'exam1' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.exam1Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'exam1' is required. Either set @Required to field 'exam1' or migrate using RealmObjectSchema.setNullable().");
        }
        // exam1 through exam5 each repeat the indexed String checks; a file without the index on
        // any one of them fails at that field.
        if (!table.hasSearchIndex(table.getColumnIndex("exam1"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'exam1' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("exam2")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'exam2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("exam2") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'exam2' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.exam2Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'exam2' is required. Either set @Required to field 'exam2' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("exam2"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'exam2' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("exam3")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'exam3' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("exam3") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'exam3' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.exam3Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'exam3' is required. Either set @Required to field 'exam3' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("exam3"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'exam3' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("exam4")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'exam4' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("exam4") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'exam4' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.exam4Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'exam4' is required. Either set @Required to field 'exam4' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("exam4"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'exam4' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("exam5")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'exam5' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("exam5") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'exam5' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.exam5Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'exam5' is required. Either set @Required to field 'exam5' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("exam5"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'exam5' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // answer is checked as a nullable String without any index requirement.
        if (!columnTypes.containsKey("answer")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'answer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("answer") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'answer' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.answerIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'answer' is required. Either set @Required to field 'answer' or migrate using RealmObjectSchema.setNullable().");
        }
        // Primitive fields invert the null rule: try_quest must be INTEGER and must not allow
        // null, since the int accessor cannot represent a null cell.
        if (!columnTypes.containsKey("try_quest")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'try_quest' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("try_quest") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'try_quest' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.try_questIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'try_quest' does support null values in the existing Realm file. Use corresponding boxed type for field 'try_quest' or migrate using RealmObjectSchema.setNullable().");
        }
        // try_answer gets the same INTEGER, non-null checks as try_quest.
        if (!columnTypes.containsKey("try_answer")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'try_answer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("try_answer") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'try_answer' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.try_answerIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'try_answer' does support null values in the existing Realm file. Use corresponding boxed type for field 'try_answer' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("print_content")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'print_content' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("print_content") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'print_content' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.print_contentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'print_content' is required. Either set @Required to field 'print_content' or migrate using RealmObjectSchema.setNullable().");
        }
        // answer_rate must be a FLOAT column that disallows null, matching the primitive float
        // accessor.
        if (!columnTypes.containsKey("answer_rate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'answer_rate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("answer_rate") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'answer_rate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.answer_rateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'answer_rate' does support null values in the existing Realm file. Use corresponding boxed type for field 'answer_rate' or migrate using RealmObjectSchema.setNullable().");
        }
        // update must be a non-null INTEGER, like idx but with no index required.
        if (!columnTypes.containsKey("update")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'update' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("update") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'update' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.updateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'update' does support null values in the existing Realm file. Use corresponding boxed type for field 'update' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all twenty fields passed; this info then drives every proxy for this
        // table.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_Question";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed Question from a JSONObject. With update true and a non-null idx
     * matching a row, a proxy is bound to that row; otherwise a new row is created keyed by idx.
     * Only keys present in the JSON are written, so an absent field keeps its stored or default
     * value. Example: {"idx":7,"year":null} with row 7 present sets year to null and leaves every
     * other column alone.
     */
    @SuppressWarnings("cast")
    public static Question createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty list, so no field names are excluded when a new object is created below.
        final List<String> excludeFields = Collections.<String> emptyList();
        Question obj = null;
        if (update) {
            Table table = realm.getTable(Question.class);
            long pkColumnIndex = table.getPrimaryKey();
            // NO_MATCH stays when idx is null, so a null key never matches an existing row and
            // falls through to creation.
            long rowIndex = Table.NO_MATCH;
            if (!json.isNull("idx")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("idx"));
            }
            // The context is set just before new so the proxy binds to the found row, and cleared
            // in finally so a failed construction cannot leave it set for the next object built on
            // this thread.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Question.class), false, Collections.<String> emptyList());
                    obj = new io.realm.QuestionRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. An absent idx key throws
        // IllegalArgumentException; an explicit null passes a null key to createObjectInternal,
        // and a number passes it as a long.
        if (obj == null) {
            if (json.has("idx")) {
                if (json.isNull("idx")) {
                    obj = (io.realm.QuestionRealmProxy) realm.createObjectInternal(Question.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.QuestionRealmProxy) realm.createObjectInternal(Question.class, json.getLong("idx"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'idx'.");
            }
        }
        // Each String field: present and null writes null, present with a value writes getString's
        // result, absent writes nothing.
        if (json.has("event_code")) {
            if (json.isNull("event_code")) {
                ((QuestionRealmProxyInterface) obj).realmSet$event_code(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$event_code((String) json.getString("event_code"));
            }
        }
        if (json.has("number")) {
            if (json.isNull("number")) {
                ((QuestionRealmProxyInterface) obj).realmSet$number(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$number((String) json.getString("number"));
            }
        }
        if (json.has("year")) {
            if (json.isNull("year")) {
                ((QuestionRealmProxyInterface) obj).realmSet$year(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$year((String) json.getString("year"));
            }
        }
        if (json.has("test_code")) {
            if (json.isNull("test_code")) {
                ((QuestionRealmProxyInterface) obj).realmSet$test_code(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$test_code((String) json.getString("test_code"));
            }
        }
        if (json.has("test_class")) {
            if (json.isNull("test_class")) {
                ((QuestionRealmProxyInterface) obj).realmSet$test_class(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$test_class((String) json.getString("test_class"));
            }
        }
        if (json.has("subject_code")) {
            if (json.isNull("subject_code")) {
                ((QuestionRealmProxyInterface) obj).realmSet$subject_code(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$subject_code((String) json.getString("subject_code"));
            }
        }
        // que_num is read with getString, so a JSON number given for it is stored as its text, for
        // example 12 becomes "12".
        if (json.has("que_num")) {
            if (json.isNull("que_num")) {
                ((QuestionRealmProxyInterface) obj).realmSet$que_num(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$que_num((String) json.getString("que_num"));
            }
        }
        if (json.has("question")) {
            if (json.isNull("question")) {
                ((QuestionRealmProxyInterface) obj).realmSet$question(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$question((String) json.getString("question"));
            }
        }
        if (json.has("exam1")) {
            if (json.isNull("exam1")) {
                ((QuestionRealmProxyInterface) obj).realmSet$exam1(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$exam1((String) json.getString("exam1"));
            }
        }
        if (json.has("exam2")) {
            if (json.isNull("exam2")) {
                ((QuestionRealmProxyInterface) obj).realmSet$exam2(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$exam2((String) json.getString("exam2"));
            }
        }
        if (json.has("exam3")) {
            if (json.isNull("exam3")) {
                ((QuestionRealmProxyInterface) obj).realmSet$exam3(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$exam3((String) json.getString("exam3"));
            }
        }
        if (json.has("exam4")) {
            if (json.isNull("exam4")) {
                ((QuestionRealmProxyInterface) obj).realmSet$exam4(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$exam4((String) json.getString("exam4"));
            }
        }
        if (json.has("exam5")) {
            if (json.isNull("exam5")) {
                ((QuestionRealmProxyInterface) obj).realmSet$exam5(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$exam5((String) json.getString("exam5"));
            }
        }
        if (json.has("answer")) {
            if (json.isNull("answer")) {
                ((QuestionRealmProxyInterface) obj).realmSet$answer(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$answer((String) json.getString("answer"));
            }
        }
        // Primitive fields reject an explicit null with IllegalArgumentException, after earlier
        // fields have already been written to the row. getInt truncates a fractional value, so 3.9
        // is stored as 3.
        if (json.has("try_quest")) {
            if (json.isNull("try_quest")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'try_quest' to null.");
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$try_quest((int) json.getInt("try_quest"));
            }
        }
        if (json.has("try_answer")) {
            if (json.isNull("try_answer")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'try_answer' to null.");
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$try_answer((int) json.getInt("try_answer"));
            }
        }
        if (json.has("print_content")) {
            if (json.isNull("print_content")) {
                ((QuestionRealmProxyInterface) obj).realmSet$print_content(null);
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$print_content((String) json.getString("print_content"));
            }
        }
        // getDouble followed by the float cast: 0.1 in the JSON is stored as the nearest float.
        if (json.has("answer_rate")) {
            if (json.isNull("answer_rate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'answer_rate' to null.");
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$answer_rate((float) json.getDouble("answer_rate"));
            }
        }
        // update is read with getLong, so the full 64-bit range is kept.
        if (json.has("update")) {
            if (json.isNull("update")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'update' to null.");
            } else {
                ((QuestionRealmProxyInterface) obj).realmSet$update((long) json.getLong("update"));
            }
        }
        // The result is always managed: the proxy for the existing row or the object created by
        // createObjectInternal.
        return obj;
    }

    /**
     * Streams one JSON object into a plain Question and only then hands it to copyToRealm, so the
     * Realm is untouched until the whole object has been read. Unknown names are skipped; a
     * repeated name overwrites the earlier value. Unlike the JSONObject path this always creates
     * and never updates, and a null idx is rejected instead of becoming a null key.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Question createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Question obj = new Question();
        boolean jsonHasPrimaryKey = false;
        // beginObject requires the reader to be at an object start; any other token makes it throw
        // before a field is read.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("idx")) {
                // skipValue consumes the null token before the throw, so the reader has moved past
                // that value if the caller catches the exception.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'idx' to null.");
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$idx((long) reader.nextLong());
                }
                // Set only after nextLong succeeds, so an idx of the wrong token type throws there
                // and never counts as present.
                jsonHasPrimaryKey = true;
            } else if (name.equals("event_code")) {
                // A NULL token is consumed with skipValue and stored as null, because nextString
                // would throw on it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$event_code(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$event_code((String) reader.nextString());
                }
            } else if (name.equals("number")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$number(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$number((String) reader.nextString());
                }
            } else if (name.equals("year")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$year(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$year((String) reader.nextString());
                }
            } else if (name.equals("test_code")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$test_code(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$test_code((String) reader.nextString());
                }
            } else if (name.equals("test_class")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$test_class(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$test_class((String) reader.nextString());
                }
            } else if (name.equals("subject_code")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$subject_code(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$subject_code((String) reader.nextString());
                }
            } else if (name.equals("que_num")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$que_num(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$que_num((String) reader.nextString());
                }
            } else if (name.equals("question")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$question(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$question((String) reader.nextString());
                }
            } else if (name.equals("exam1")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$exam1(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$exam1((String) reader.nextString());
                }
            } else if (name.equals("exam2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$exam2(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$exam2((String) reader.nextString());
                }
            } else if (name.equals("exam3")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$exam3(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$exam3((String) reader.nextString());
                }
            } else if (name.equals("exam4")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$exam4(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$exam4((String) reader.nextString());
                }
            } else if (name.equals("exam5")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$exam5(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$exam5((String) reader.nextString());
                }
            } else if (name.equals("answer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$answer(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$answer((String) reader.nextString());
                }
            } else if (name.equals("try_quest")) {
                // nextInt throws NumberFormatException when the number is not exactly an int, for
                // example 2.5 or 3000000000.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'try_quest' to null.");
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$try_quest((int) reader.nextInt());
                }
            } else if (name.equals("try_answer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'try_answer' to null.");
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$try_answer((int) reader.nextInt());
                }
            } else if (name.equals("print_content")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionRealmProxyInterface) obj).realmSet$print_content(null);
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$print_content((String) reader.nextString());
                }
            } else if (name.equals("answer_rate")) {
                // nextDouble followed by the float cast, the same narrowing as the JSONObject
                // path.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'answer_rate' to null.");
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$answer_rate((float) reader.nextDouble());
                }
            } else if (name.equals("update")) {
                // nextLong reads the full 64-bit range for update.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'update' to null.");
                } else {
                    ((QuestionRealmProxyInterface) obj).realmSet$update((long) reader.nextLong());
                }
            } else {
                // Names outside the model are skipped together with their whole value, nested
                // objects and arrays included.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace; the key check comes afterwards, so an absent idx
        // is reported only once the whole object has been read.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'idx'.");
        }
        // copyToRealm turns the plain object into a managed one and returns that managed instance.
        return realm.copyToRealm(obj);
    }

    /**
     * Brings a Question into this Realm. An object managed by a Realm on another thread is
     * rejected; one already managed by a Realm with the same path is returned as is; one already
     * copied in this operation comes from the cache. With update true and an existing row with the
     * same idx, that row is overwritten through update; otherwise copy creates a new row.
     */
    public static Question copyOrUpdate(Realm realm, Question object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Compares thread ids, so a managed object from another thread's Realm throws even when
        // both Realms use the same file.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same path means the object already lives in this file, so no copy is made and the caller
        // gets the same instance back.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies for one copy operation, so an
        // object reached twice is copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Question) cachedRealmObject;
        }

        Question realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Question.class);
            long pkColumnIndex = table.getPrimaryKey();
            // idx is a primitive long, so the lookup always runs and compares the exact key value.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((QuestionRealmProxyInterface) object).realmGet$idx());
            if (rowIndex != Table.NO_MATCH) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Question.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.QuestionRealmProxy();
                    // The proxy for the existing row goes into the cache before update runs, so
                    // another reference to the same source resolves to it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row with this key: control passes to copy, which still receives the update
                // flag.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's idx and writes every other field through the proxy
     * setters. The cache entry is added as soon as the row exists and before fields are copied, so
     * a re-entry with the same source finds it instead of creating a second row with the same key.
     */
    public static Question copy(Realm realm, Question newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Question) cachedRealmObject;
        }

        // idx is passed as the row key here and never set afterwards, because the proxy's idx
        // setter throws once construction is finished.
        Question realmObject = realm.createObjectInternal(Question.class, ((QuestionRealmProxyInterface) newObject).realmGet$idx(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);

        QuestionRealmProxyInterface realmObjectSource = (QuestionRealmProxyInterface) newObject;
        QuestionRealmProxyInterface realmObjectCopy = (QuestionRealmProxyInterface) realmObject;

        // Each value goes through the new proxy's setter, so every write passes the Realm validity
        // check and nulls are stored as nulls.
        realmObjectCopy.realmSet$event_code(realmObjectSource.realmGet$event_code());
        realmObjectCopy.realmSet$number(realmObjectSource.realmGet$number());
        realmObjectCopy.realmSet$year(realmObjectSource.realmGet$year());
        realmObjectCopy.realmSet$test_code(realmObjectSource.realmGet$test_code());
        realmObjectCopy.realmSet$test_class(realmObjectSource.realmGet$test_class());
        realmObjectCopy.realmSet$subject_code(realmObjectSource.realmGet$subject_code());
        realmObjectCopy.realmSet$que_num(realmObjectSource.realmGet$que_num());
        realmObjectCopy.realmSet$question(realmObjectSource.realmGet$question());
        realmObjectCopy.realmSet$exam1(realmObjectSource.realmGet$exam1());
        realmObjectCopy.realmSet$exam2(realmObjectSource.realmGet$exam2());
        realmObjectCopy.realmSet$exam3(realmObjectSource.realmGet$exam3());
        realmObjectCopy.realmSet$exam4(realmObjectSource.realmGet$exam4());
        realmObjectCopy.realmSet$exam5(realmObjectSource.realmGet$exam5());
        realmObjectCopy.realmSet$answer(realmObjectSource.realmGet$answer());
        realmObjectCopy.realmSet$try_quest(realmObjectSource.realmGet$try_quest());
        realmObjectCopy.realmSet$try_answer(realmObjectSource.realmGet$try_answer());
        realmObjectCopy.realmSet$print_content(realmObjectSource.realmGet$print_content());
        realmObjectCopy.realmSet$answer_rate(realmObjectSource.realmGet$answer_rate());
        realmObjectCopy.realmSet$update(realmObjectSource.realmGet$update());
        return realmObject;
    }

    /**
     * Writes one object straight into the table with native setters, without creating a proxy, and
     * returns its row index. An object already managed by a Realm with this path returns its own
     * row. An existing key throws through throwDuplicatePrimaryKeyException, so insert never
     * overwrites a row. Null Strings are left unwritten; primitives are always written.
     */
    public static long insert(Realm realm, Question object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // No write happens for an object already stored in this file; its current row index is
            // returned.
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Question.class);
        // The native pointer is fetched once and reused by every setter in this call.
        long tableNativePtr = table.getNativePtr();
        QuestionColumnInfo columnInfo = (QuestionColumnInfo) realm.schema.getColumnInfo(Question.class);
        long pkColumnIndex = table.getPrimaryKey();
        Object primaryKeyValue = ((QuestionRealmProxyInterface) object).realmGet$idx();
        // primaryKeyValue is the boxed long from realmGet$idx and so is never null, which means
        // the lookup always runs. Example: idx 42 already stored returns its row and leads to the
        // duplicate-key exception; an unused 42 gives NO_MATCH and a new row is created with that
        // key.
        long rowIndex = (primaryKeyValue == null) ? Table.NO_MATCH : Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((QuestionRealmProxyInterface) object).realmGet$idx());
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((QuestionRealmProxyInterface) object).realmGet$idx());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records source object to row index; the batch overload reads this map to skip objects
        // already written.
        cache.put(object, rowIndex);
        String realmGet$event_code = ((QuestionRealmProxyInterface) object).realmGet$event_code();
        // A null String is skipped, not written, so the cell keeps whatever the new row started
        // with.
        if (realmGet$event_code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.event_codeIndex, rowIndex, realmGet$event_code, false);
        }
        String realmGet$number = ((QuestionRealmProxyInterface) object).realmGet$number();
        if (realmGet$number != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.numberIndex, rowIndex, realmGet$number, false);
        }
        String realmGet$year = ((QuestionRealmProxyInterface) object).realmGet$year();
        if (realmGet$year != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.yearIndex, rowIndex, realmGet$year, false);
        }
        String realmGet$test_code = ((QuestionRealmProxyInterface) object).realmGet$test_code();
        if (realmGet$test_code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.test_codeIndex, rowIndex, realmGet$test_code, false);
        }
        String realmGet$test_class = ((QuestionRealmProxyInterface) object).realmGet$test_class();
        if (realmGet$test_class != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.test_classIndex, rowIndex, realmGet$test_class, false);
        }
        String realmGet$subject_code = ((QuestionRealmProxyInterface) object).realmGet$subject_code();
        if (realmGet$subject_code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subject_codeIndex, rowIndex, realmGet$subject_code, false);
        }
        String realmGet$que_num = ((QuestionRealmProxyInterface) object).realmGet$que_num();
        if (realmGet$que_num != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.que_numIndex, rowIndex, realmGet$que_num, false);
        }
        String realmGet$question = ((QuestionRealmProxyInterface) object).realmGet$question();
        if (realmGet$question != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.questionIndex, rowIndex, realmGet$question, false);
        }
        String realmGet$exam1 = ((QuestionRealmProxyInterface) object).realmGet$exam1();
        if (realmGet$exam1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam1Index, rowIndex, realmGet$exam1, false);
        }
        String realmGet$exam2 = ((QuestionRealmProxyInterface) object).realmGet$exam2();
        if (realmGet$exam2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam2Index, rowIndex, realmGet$exam2, false);
        }
        String realmGet$exam3 = ((QuestionRealmProxyInterface) object).realmGet$exam3();
        if (realmGet$exam3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam3Index, rowIndex, realmGet$exam3, false);
        }
        String realmGet$exam4 = ((QuestionRealmProxyInterface) object).realmGet$exam4();
        if (realmGet$exam4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam4Index, rowIndex, realmGet$exam4, false);
        }
        String realmGet$exam5 = ((QuestionRealmProxyInterface) object).realmGet$exam5();
        if (realmGet$exam5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam5Index, rowIndex, realmGet$exam5, false);
        }
        String realmGet$answer = ((QuestionRealmProxyInterface) object).realmGet$answer();
        if (realmGet$answer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.answerIndex, rowIndex, realmGet$answer, false);
        }
        // Primitive fields have no null case and are written unconditionally; the int values widen
        // to long.
        Table.nativeSetLong(tableNativePtr, columnInfo.try_questIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$try_quest(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.try_answerIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$try_answer(), false);
        String realmGet$print_content = ((QuestionRealmProxyInterface) object).realmGet$print_content();
        if (realmGet$print_content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.print_contentIndex, rowIndex, realmGet$print_content, false);
        }
        // answer_rate is written as a float with the same final false flag as the other native
        // setters.
        Table.nativeSetFloat(tableNativePtr, columnInfo.answer_rateIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$answer_rate(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$update(), false);
        // The index of the created row, the same value stored in cache for this object.
        return rowIndex;
    }

    /**
     * Batch form of insert: table, pointer, column info and key column are looked up once for all
     * objects. Each object not yet in cache is handled like the single insert, except that one
     * already managed in this file is recorded with its own row index and skipped. A duplicate key
     * throws midway, and rows written before it are not undone by this method.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Question.class);
        long tableNativePtr = table.getNativePtr();
        QuestionColumnInfo columnInfo = (QuestionColumnInfo) realm.schema.getColumnInfo(Question.class);
        long pkColumnIndex = table.getPrimaryKey();
        Question object = null;
        while (objects.hasNext()) {
            object = (Question) objects.next();
            // Objects already in cache, written earlier in this batch or by another call sharing
            // the map, are skipped entirely, so a list holding the same instance twice writes it
            // once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // The managed object's own row index is cached so later references to it
                    // resolve without a write.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Object primaryKeyValue = ((QuestionRealmProxyInterface) object).realmGet$idx();
                long rowIndex = (primaryKeyValue == null) ? Table.NO_MATCH : Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((QuestionRealmProxyInterface) object).realmGet$idx());
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((QuestionRealmProxyInterface) object).realmGet$idx());
                } else {
                    // Same duplicate-key rule as the single insert: an existing idx stops the
                    // batch with an exception.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$event_code = ((QuestionRealmProxyInterface) object).realmGet$event_code();
                if (realmGet$event_code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.event_codeIndex, rowIndex, realmGet$event_code, false);
                }
                String realmGet$number = ((QuestionRealmProxyInterface) object).realmGet$number();
                if (realmGet$number != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.numberIndex, rowIndex, realmGet$number, false);
                }
                String realmGet$year = ((QuestionRealmProxyInterface) object).realmGet$year();
                if (realmGet$year != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.yearIndex, rowIndex, realmGet$year, false);
                }
                String realmGet$test_code = ((QuestionRealmProxyInterface) object).realmGet$test_code();
                if (realmGet$test_code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.test_codeIndex, rowIndex, realmGet$test_code, false);
                }
                String realmGet$test_class = ((QuestionRealmProxyInterface) object).realmGet$test_class();
                if (realmGet$test_class != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.test_classIndex, rowIndex, realmGet$test_class, false);
                }
                String realmGet$subject_code = ((QuestionRealmProxyInterface) object).realmGet$subject_code();
                if (realmGet$subject_code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subject_codeIndex, rowIndex, realmGet$subject_code, false);
                }
                String realmGet$que_num = ((QuestionRealmProxyInterface) object).realmGet$que_num();
                if (realmGet$que_num != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.que_numIndex, rowIndex, realmGet$que_num, false);
                }
                String realmGet$question = ((QuestionRealmProxyInterface) object).realmGet$question();
                if (realmGet$question != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.questionIndex, rowIndex, realmGet$question, false);
                }
                String realmGet$exam1 = ((QuestionRealmProxyInterface) object).realmGet$exam1();
                if (realmGet$exam1 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam1Index, rowIndex, realmGet$exam1, false);
                }
                String realmGet$exam2 = ((QuestionRealmProxyInterface) object).realmGet$exam2();
                if (realmGet$exam2 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam2Index, rowIndex, realmGet$exam2, false);
                }
                String realmGet$exam3 = ((QuestionRealmProxyInterface) object).realmGet$exam3();
                if (realmGet$exam3 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam3Index, rowIndex, realmGet$exam3, false);
                }
                String realmGet$exam4 = ((QuestionRealmProxyInterface) object).realmGet$exam4();
                if (realmGet$exam4 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam4Index, rowIndex, realmGet$exam4, false);
                }
                String realmGet$exam5 = ((QuestionRealmProxyInterface) object).realmGet$exam5();
                if (realmGet$exam5 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam5Index, rowIndex, realmGet$exam5, false);
                }
                String realmGet$answer = ((QuestionRealmProxyInterface) object).realmGet$answer();
                if (realmGet$answer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.answerIndex, rowIndex, realmGet$answer, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.try_questIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$try_quest(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.try_answerIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$try_answer(), false);
                String realmGet$print_content = ((QuestionRealmProxyInterface) object).realmGet$print_content();
                if (realmGet$print_content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.print_contentIndex, rowIndex, realmGet$print_content, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.answer_rateIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$answer_rate(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$update(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same idx is reused and overwritten instead of
     * reported as a duplicate. Every column is written, nulls included, so the row ends up
     * matching the object; a stored answer becomes null when the object's answer is null.
     */
    public static long insertOrUpdate(Realm realm, Question object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // An object already managed in this file is returned by row index without any write.
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Question.class);
        long tableNativePtr = table.getNativePtr();
        QuestionColumnInfo columnInfo = (QuestionColumnInfo) realm.schema.getColumnInfo(Question.class);
        long pkColumnIndex = table.getPrimaryKey();
        Object primaryKeyValue = ((QuestionRealmProxyInterface) object).realmGet$idx();
        long rowIndex = (primaryKeyValue == null) ? Table.NO_MATCH : Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((QuestionRealmProxyInterface) object).realmGet$idx());
        // No duplicate branch: a matching row is simply reused and its columns rewritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((QuestionRealmProxyInterface) object).realmGet$idx());
        }
        // Cached whether the row was found or created, so the batch overload treats both cases the
        // same.
        cache.put(object, rowIndex);
        String realmGet$event_code = ((QuestionRealmProxyInterface) object).realmGet$event_code();
        if (realmGet$event_code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.event_codeIndex, rowIndex, realmGet$event_code, false);
        } else {
            // Explicit null write, so an earlier value in a reused row is cleared rather than
            // kept.
            Table.nativeSetNull(tableNativePtr, columnInfo.event_codeIndex, rowIndex, false);
        }
        String realmGet$number = ((QuestionRealmProxyInterface) object).realmGet$number();
        if (realmGet$number != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.numberIndex, rowIndex, realmGet$number, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.numberIndex, rowIndex, false);
        }
        String realmGet$year = ((QuestionRealmProxyInterface) object).realmGet$year();
        if (realmGet$year != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.yearIndex, rowIndex, realmGet$year, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.yearIndex, rowIndex, false);
        }
        String realmGet$test_code = ((QuestionRealmProxyInterface) object).realmGet$test_code();
        if (realmGet$test_code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.test_codeIndex, rowIndex, realmGet$test_code, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.test_codeIndex, rowIndex, false);
        }
        String realmGet$test_class = ((QuestionRealmProxyInterface) object).realmGet$test_class();
        if (realmGet$test_class != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.test_classIndex, rowIndex, realmGet$test_class, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.test_classIndex, rowIndex, false);
        }
        String realmGet$subject_code = ((QuestionRealmProxyInterface) object).realmGet$subject_code();
        if (realmGet$subject_code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subject_codeIndex, rowIndex, realmGet$subject_code, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.subject_codeIndex, rowIndex, false);
        }
        String realmGet$que_num = ((QuestionRealmProxyInterface) object).realmGet$que_num();
        if (realmGet$que_num != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.que_numIndex, rowIndex, realmGet$que_num, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.que_numIndex, rowIndex, false);
        }
        String realmGet$question = ((QuestionRealmProxyInterface) object).realmGet$question();
        if (realmGet$question != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.questionIndex, rowIndex, realmGet$question, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.questionIndex, rowIndex, false);
        }
        String realmGet$exam1 = ((QuestionRealmProxyInterface) object).realmGet$exam1();
        if (realmGet$exam1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam1Index, rowIndex, realmGet$exam1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.exam1Index, rowIndex, false);
        }
        String realmGet$exam2 = ((QuestionRealmProxyInterface) object).realmGet$exam2();
        if (realmGet$exam2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam2Index, rowIndex, realmGet$exam2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.exam2Index, rowIndex, false);
        }
        String realmGet$exam3 = ((QuestionRealmProxyInterface) object).realmGet$exam3();
        if (realmGet$exam3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam3Index, rowIndex, realmGet$exam3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.exam3Index, rowIndex, false);
        }
        String realmGet$exam4 = ((QuestionRealmProxyInterface) object).realmGet$exam4();
        if (realmGet$exam4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam4Index, rowIndex, realmGet$exam4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.exam4Index, rowIndex, false);
        }
        String realmGet$exam5 = ((QuestionRealmProxyInterface) object).realmGet$exam5();
        if (realmGet$exam5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exam5Index, rowIndex, realmGet$exam5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.exam5Index, rowIndex, false);
        }
        String realmGet$answer = ((QuestionRealmProxyInterface) object).realmGet$answer();
        if (realmGet$answer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.answerIndex, rowIndex, realmGet$answer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.answerIndex, rowIndex, false);
        }
        // Primitive columns are rewritten unconditionally, so a reused row always takes the
        // object's numbers, zeros included.
        Table.nativeSetLong(tableNativePtr, columnInfo.try_questIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$try_quest(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.try_answerIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$try_answer(), false);
        String realmGet$print_content = ((QuestionRealmProxyInterface) object).realmGet$print_content();
        if (realmGet$print_content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.print_contentIndex, rowIndex, realmGet$print_content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.print_contentIndex, rowIndex, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.answer_rateIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$answer_rate(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$update(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same per-object rules and the same cache skipping as
     * the batch insert; no duplicate-key exception is raised here, since a matching row is reused.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Question.class);
        long tableNativePtr = table.getNativePtr();
        QuestionColumnInfo columnInfo = (QuestionColumnInfo) realm.schema.getColumnInfo(Question.class);
        long pkColumnIndex = table.getPrimaryKey();
        Question object = null;
        while (objects.hasNext()) {
            object = (Question) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from this file is cached with its own row and left
                    // untouched.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Object primaryKeyValue = ((QuestionRealmProxyInterface) object).realmGet$idx();
                long rowIndex = (primaryKeyValue == null) ? Table.NO_MATCH : Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((QuestionRealmProxyInterface) object).realmGet$idx());
                if (rowIndex == Table.NO_MATCH) {
                    // Only reached when no row has this key; a found row is overwritten in place
                    // instead.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((QuestionRealmProxyInterface) object).realmGet$idx());
                }
                cache.put(object, rowIndex);
                String realmGet$event_code = ((QuestionRealmProxyInterface) object).realmGet$event_code();
                if (realmGet$event_code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.event_codeIndex, rowIndex, realmGet$event_code, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.event_codeIndex, rowIndex, false);
                }
                String realmGet$number = ((QuestionRealmProxyInterface) object).realmGet$number();
                if (realmGet$number != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.numberIndex, rowIndex, realmGet$number, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.numberIndex, rowIndex, false);
                }
                String realmGet$year = ((QuestionRealmProxyInterface) object).realmGet$year();
                if (realmGet$year != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.yearIndex, rowIndex, realmGet$year, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.yearIndex, rowIndex, false);
                }
                String realmGet$test_code = ((QuestionRealmProxyInterface) object).realmGet$test_code();
                if (realmGet$test_code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.test_codeIndex, rowIndex, realmGet$test_code, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.test_codeIndex, rowIndex, false);
                }
                String realmGet$test_class = ((QuestionRealmProxyInterface) object).realmGet$test_class();
                if (realmGet$test_class != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.test_classIndex, rowIndex, realmGet$test_class, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.test_classIndex, rowIndex, false);
                }
                String realmGet$subject_code = ((QuestionRealmProxyInterface) object).realmGet$subject_code();
                if (realmGet$subject_code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subject_codeIndex, rowIndex, realmGet$subject_code, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.subject_codeIndex, rowIndex, false);
                }
                String realmGet$que_num = ((QuestionRealmProxyInterface) object).realmGet$que_num();
                if (realmGet$que_num != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.que_numIndex, rowIndex, realmGet$que_num, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.que_numIndex, rowIndex, false);
                }
                String realmGet$question = ((QuestionRealmProxyInterface) object).realmGet$question();
                if (realmGet$question != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.questionIndex, rowIndex, realmGet$question, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.questionIndex, rowIndex, false);
                }
                String realmGet$exam1 = ((QuestionRealmProxyInterface) object).realmGet$exam1();
                if (realmGet$exam1 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam1Index, rowIndex, realmGet$exam1, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.exam1Index, rowIndex, false);
                }
                String realmGet$exam2 = ((QuestionRealmProxyInterface) object).realmGet$exam2();
                if (realmGet$exam2 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam2Index, rowIndex, realmGet$exam2, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.exam2Index, rowIndex, false);
                }
                String realmGet$exam3 = ((QuestionRealmProxyInterface) object).realmGet$exam3();
                if (realmGet$exam3 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam3Index, rowIndex, realmGet$exam3, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.exam3Index, rowIndex, false);
                }
                String realmGet$exam4 = ((QuestionRealmProxyInterface) object).realmGet$exam4();
                if (realmGet$exam4 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam4Index, rowIndex, realmGet$exam4, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.exam4Index, rowIndex, false);
                }
                String realmGet$exam5 = ((QuestionRealmProxyInterface) object).realmGet$exam5();
                if (realmGet$exam5 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exam5Index, rowIndex, realmGet$exam5, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.exam5Index, rowIndex, false);
                }
                String realmGet$answer = ((QuestionRealmProxyInterface) object).realmGet$answer();
                if (realmGet$answer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.answerIndex, rowIndex, realmGet$answer, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.answerIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.try_questIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$try_quest(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.try_answerIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$try_answer(), false);
                String realmGet$print_content = ((QuestionRealmProxyInterface) object).realmGet$print_content();
                if (realmGet$print_content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.print_contentIndex, rowIndex, realmGet$print_content, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.print_contentIndex, rowIndex, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.answer_rateIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$answer_rate(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateIndex, rowIndex, ((QuestionRealmProxyInterface) object).realmGet$update(), false);
            }
        }
    }

    /**
     * Copies a managed Question into a new plain Question whose values no longer follow the row.
     * Returns null for a null source or when currentDepth exceeds maxDepth: with maxDepth 0, depth
     * 0 is copied and depth 1 returns null. The cache, shared across one detach operation, keeps
     * the shallowest depth at which each object was copied.
     */
    public static Question createDetachedCopy(Question realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Question unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Question();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A cached copy made at the same or a shallower depth is returned as is. If this visit
            // is shallower, say cached at 2 and reached now at 1, the same plain instance is
            // refilled below and its minDepth lowered to 1, so later visits compare against 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (Question) cachedObject.object;
            }
            unmanagedObject = (Question) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        QuestionRealmProxyInterface unmanagedCopy = (QuestionRealmProxyInterface) unmanagedObject;
        QuestionRealmProxyInterface realmSource = (QuestionRealmProxyInterface) realmObject;
        // unmanagedObject is a plain Question, not this proxy, so the key-rejecting idx setter
        // above is not the one called and the key copies over.
        unmanagedCopy.realmSet$idx(realmSource.realmGet$idx());
        unmanagedCopy.realmSet$event_code(realmSource.realmGet$event_code());
        unmanagedCopy.realmSet$number(realmSource.realmGet$number());
        unmanagedCopy.realmSet$year(realmSource.realmGet$year());
        unmanagedCopy.realmSet$test_code(realmSource.realmGet$test_code());
        unmanagedCopy.realmSet$test_class(realmSource.realmGet$test_class());
        unmanagedCopy.realmSet$subject_code(realmSource.realmGet$subject_code());
        unmanagedCopy.realmSet$que_num(realmSource.realmGet$que_num());
        unmanagedCopy.realmSet$question(realmSource.realmGet$question());
        unmanagedCopy.realmSet$exam1(realmSource.realmGet$exam1());
        unmanagedCopy.realmSet$exam2(realmSource.realmGet$exam2());
        unmanagedCopy.realmSet$exam3(realmSource.realmGet$exam3());
        unmanagedCopy.realmSet$exam4(realmSource.realmGet$exam4());
        unmanagedCopy.realmSet$exam5(realmSource.realmGet$exam5());
        unmanagedCopy.realmSet$answer(realmSource.realmGet$answer());
        unmanagedCopy.realmSet$try_quest(realmSource.realmGet$try_quest());
        unmanagedCopy.realmSet$try_answer(realmSource.realmGet$try_answer());
        unmanagedCopy.realmSet$print_content(realmSource.realmGet$print_content());
        unmanagedCopy.realmSet$answer_rate(realmSource.realmGet$answer_rate());
        unmanagedCopy.realmSet$update(realmSource.realmGet$update());
        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed target except idx with the source's values, nulls
     * included, through the checked proxy setters; the key already matches because the row was
     * found by it.
     */
    static Question update(Realm realm, Question realmObject, Question newObject, Map<RealmModel, RealmObjectProxy> cache) {
        QuestionRealmProxyInterface realmObjectTarget = (QuestionRealmProxyInterface) realmObject;
        QuestionRealmProxyInterface realmObjectSource = (QuestionRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$event_code(realmObjectSource.realmGet$event_code());
        realmObjectTarget.realmSet$number(realmObjectSource.realmGet$number());
        realmObjectTarget.realmSet$year(realmObjectSource.realmGet$year());
        realmObjectTarget.realmSet$test_code(realmObjectSource.realmGet$test_code());
        realmObjectTarget.realmSet$test_class(realmObjectSource.realmGet$test_class());
        realmObjectTarget.realmSet$subject_code(realmObjectSource.realmGet$subject_code());
        realmObjectTarget.realmSet$que_num(realmObjectSource.realmGet$que_num());
        realmObjectTarget.realmSet$question(realmObjectSource.realmGet$question());
        realmObjectTarget.realmSet$exam1(realmObjectSource.realmGet$exam1());
        realmObjectTarget.realmSet$exam2(realmObjectSource.realmGet$exam2());
        realmObjectTarget.realmSet$exam3(realmObjectSource.realmGet$exam3());
        realmObjectTarget.realmSet$exam4(realmObjectSource.realmGet$exam4());
        realmObjectTarget.realmSet$exam5(realmObjectSource.realmGet$exam5());
        realmObjectTarget.realmSet$answer(realmObjectSource.realmGet$answer());
        realmObjectTarget.realmSet$try_quest(realmObjectSource.realmGet$try_quest());
        realmObjectTarget.realmSet$try_answer(realmObjectSource.realmGet$try_answer());
        realmObjectTarget.realmSet$print_content(realmObjectSource.realmGet$print_content());
        realmObjectTarget.realmSet$answer_rate(realmObjectSource.realmGet$answer_rate());
        realmObjectTarget.realmSet$update(realmObjectSource.realmGet$update());
        return realmObject;
    }

    /**
     * Exposes the per-instance state so the static helpers can compare the Realm and row of any
     * proxy.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Derived from Realm path, table name and row index rather than field values, so two proxies
     * of the same row hash alike and the hash stays the same when a field is written. Example:
     * rowIndex 4294967299 folds as 4294967299 ^ 1 = 4294967298, whose low 32 bits give 2.
     */
    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Starts at 17 and folds each part in with multiplier 31; a null path or table name
        // contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Row identity: equal when the other object is also this proxy class and points at the same
     * path, table name and row index. A plain Question never equals a proxy, because getClass
     * differs.
     */
    @Override
    @SuppressWarnings("all")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuestionRealmProxy aQuestion = (QuestionRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aQuestion.proxyState.getRealm$realm().getPath();
        // A null path on both sides counts as equal; a null on one side only does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aQuestion.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last, after path and table, because a row index only identifies a row within one
        // table of one file.
        if (proxyState.getRow$realm().getIndex() != aQuestion.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
