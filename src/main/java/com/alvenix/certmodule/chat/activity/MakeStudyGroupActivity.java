/*
 * Collects a new study group's title and then its description by running this activity twice,
 * first as TITLE and then as DESC. The group travels between steps as Gson JSON in the
 * "study_group" extra, and the DESC step hands it on to StudyGroupInfoActivity. Input is capped at
 * 30 characters for the title and 80 for the description. A live counter and the Next menu item
 * follow the text length, and empty text can never advance.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.entity.StudyGroup;

public class MakeStudyGroupActivity extends CertActivity {

    /**
     * Values of the "type" extra; when the extra is absent the screen acts as the TITLE step.
     */
    public static int TITLE = 1;
    public static int DESC = 2;

    private EditText editText;
    private int type;
    private StudyGroup studyGroup;
    private TextView tvCharCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_study_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The group is rebuilt from the JSON given by the previous screen and serialized again in
        // next(), so each step passes on every field set so far.
        studyGroup = new Gson().fromJson(getIntent().getStringExtra("study_group"), StudyGroup.class);
        type = getIntent().getIntExtra("type", TITLE);

        if(type == TITLE){
            // The close icon marks the title step as the start of the flow; the DESC step keeps
            // the default up arrow.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        }

        tvCharCount = findViewById(R.id.char_count);

        ImageView bg = findViewById(R.id.bg);
        Glide.with(this).load(studyGroup.realmGet$bg_image()).into(bg);

        int max;
        if(type == TITLE){
            max = 30;
            ((TextView)findViewById(R.id.title)).setText(R.string.input_study_group_title);
        }else {
            max = 80;
            ((TextView)findViewById(R.id.title)).setText(R.string.input_study_group_desc);
        }

        editText = findViewById(R.id.edit_text);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        if(type == DESC){
            // The description step shows any description the group already has and places the
            // cursor after it.
            editText.setText(studyGroup.realmGet$desc());
            editText.setSelection(editText.length());
        }

        // The length filter enforces the cap; the counter shows the current length against it, for
        // example 12/30 on the title step.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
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

                // This makes the menu be prepared again, so onPrepareOptionsMenu updates the Next
                // item when the text becomes empty or non-empty.
                invalidateOptionsMenu();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Pressing Done on the keyboard with empty text is consumed and does nothing,
                // matching the disabled Next item.
                if(editText.getText().toString().length() == 0){
                    return true;
                }

                next();
                return true;
            }
        });
    }

    /**
     * Writes the text into the field for the current step, then pushes either the DESC step of
     * this same activity or the info screen, carrying the updated JSON.
     */
    private void next(){
        if(type == TITLE){
            studyGroup.realmSet$title(editText.getText().toString());
        }else {
            studyGroup.realmSet$desc(editText.getText().toString());
        }

        String json = new Gson().toJson(studyGroup);
        Bundle bundle = new Bundle();
        bundle.putString("study_group", json);

        if(type == TITLE){
            bundle.putInt("type", DESC);
            push(MakeStudyGroupActivity.class, bundle);
        }else {
            push(StudyGroupInfoActivity.class, bundle);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.next);

        // Next is enabled only when there is at least one character.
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
        getMenuInflater().inflate(R.menu.activity_menu_make_study_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.next){
            next();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }
}
