/*
 * Lists study groups in a vertical RecyclerView and offers a button to start making a new one. The
 * button builds a StudyGroup prefilled from the current event: its background image URL, event
 * code and a hashtag description. It then serializes the group with Gson and opens
 * MakeStudyGroupActivity as a modal with the JSON and the TITLE type.
 */
package com.alvenix.certmodule.chat.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.adapter.StudyGroupListAdapter;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.entity.event.Event;

public class StudyGroupListActivity extends CertActivity {

    StudyGroupListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_group_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new StudyGroupListAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);


        findViewById(R.id.btnMake).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StudyGroup study_group = new StudyGroup();

                Event event = Event.crrEvent();
                // Spaces become '#' and a leading '#' is added, then parentheses are removed. For
                // example, "Java Basics (Level 1)" becomes "#Java#Basics#(Level#1)" and then
                // "#Java#Basics#Level#1".
                String desc = "#" + event.getTitle().replace(" ", "#");
                desc = desc.replace("(", "").replace(")", "");
                study_group.realmSet$bg_image(UrlHelper.backgroundImage(event.getCode()));
                study_group.realmSet$event_code(event.getCode());
                study_group.realmSet$desc(desc);

                Gson gson = new Gson();
                // Only the fields set above carry data. The group is passed as a JSON string
                // because the next screen rebuilds it from the extras.
                String group_json = gson.toJson(study_group);

                Bundle extras = new Bundle();
                extras.putInt("type", MakeStudyGroupActivity.TITLE);
                extras.putString("study_group", group_json);
                modal(MakeStudyGroupActivity.class, extras);
            }
        });
    }
}
