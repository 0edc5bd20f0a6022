/*
 * Edits the title or description of an existing study group, loaded from Realm by the
 * "study_group_id" extra. The "type" extra picks the field and the length cap (30 or 80). It also
 * names the Firebase child that is written. changeInfo runs three writes in a fixed order: a form
 * POST to the server through Ion, then the Firebase child value, then the local Realm object
 * inside a transaction. The screen closes only after all three succeed, and a failure at any stage
 * quietly stops the chain with the screen still open.
 */
package com.alvenix.certmodule.chat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.entity.StudyGroup;

import io.realm.Realm;

public class ModifyStudyGroupActivity extends CertActivity {

    /**
     * These strings are compared with the "type" extra and are also used as the Firebase child key
     * in changeInfo, so they must match the field names under the group's info node.
     */
    public static String TITLE = "title";
    public static String DESC = "desc";

    private String type;
    StudyGroup studyGroup;
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_study_group);

        type = getIntent().getStringExtra("type");
        studyGroup = RealmHelper.getStudyGroup(getIntent().getStringExtra("study_group_id"));

        String currentText;
        int max;

        // Any type other than "title" is handled as a description edit.
        if(type.equals(TITLE)){
            max = 30;
            currentText = studyGroup.realmGet$title();
            ((TextView)findViewById(R.id.title)).setText(R.string.input_study_group_title);
            setTitle(R.string.modify_study_group_title);
        }else {
            max = 80;
            currentText = studyGroup.realmGet$desc();
            ((TextView)findViewById(R.id.title)).setText(R.string.input_study_group_desc);
            setTitle(R.string.modify_study_group_desc);
        }

        editText = findViewById(R.id.edit_text);
        editText.setText(currentText);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // The caps of 30 and 80 are the same ones used when the group is created.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});

        final TextView tvCharCount = findViewById(R.id.char_count);
        tvCharCount.setText(editText.getText().toString().length() + "/" + max);

        final int finalMax = max;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                tvCharCount.setText(length + "/" + finalMax);

                // This makes onPrepareOptionsMenu run again, so the Complete item follows the
                // empty or non-empty state of the text.
                invalidateOptionsMenu();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done with empty text is consumed without saving.
                if(editText.getText().toString().length() == 0){
                    return true;
                }
                changeInfo();
                return true;
            }
        });
    }

    private void changeInfo(){
        final String content = editText.getText().toString();
        String url = UrlHelper.studyGroupModify();
        // The request always carries the group id, plus exactly one of title or desc depending on
        // type.
        Builders.Any.U modifyPost = Ion.with(this).load(url)
                .setBodyParameter("id", studyGroup.realmGet$id());
        if(type.equals(TITLE)){
            modifyPost.setBodyParameter("title", content);
        }else {
            modifyPost.setBodyParameter("desc", content);
        }

        modifyPost.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Only a transport exception stops the chain here; the response string
                        // itself is not examined before Firebase is written.
                        if(e != null){
                            return;
                        }

                        // child(type) writes to the "title" or "desc" child, so the type value
                        // doubles as the Firebase field name.
                        DBHelper.studyGroupInfo(studyGroup.realmGet$id()).child(type).setValue(content).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if(task.isSuccessful()){
                                    // The Realm setters run inside a transaction on the default
                                    // Realm, so the local copy changes only after both remote
                                    // writes have succeeded.
                                    Realm realm = Realm.getDefaultInstance();
                                    realm.beginTransaction();
                                    if(type.equals(TITLE)){
                                        studyGroup.realmSet$title(content);
                                    }else {
                                        studyGroup.realmSet$desc(content);
                                    }
                                    realm.commitTransaction();

                                    // The screen closes only on this path; a failed Firebase write
                                    // leaves it open with the text unchanged.
                                    dismissPush();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.complete);

        // Complete is enabled only when there is at least one character.
        if(editText.getText().toString().length() == 0){
            item.setEnabled(false);
        }else {
            item.setEnabled(true);
        }

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu_make_study_group_complete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.complete){
            changeInfo();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }
}
