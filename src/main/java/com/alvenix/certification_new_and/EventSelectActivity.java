/*
 * Builds the exam picker as a tabbed pager. onCreate fills parallel lists of group codes and tab
 * titles, from Realm for cert or from the application's event-group map for gosi, and the inner
 * adapter turns each index into one EventSelectFragment. A row tapped in a fragment's list calls
 * selectEvent, which records the choice in the application. For a gosi exam with optional subjects
 * it opens the subject picker first, and onActivityResult finishes once that picker returns
 * RESULT_OK. Each completed choice is written to the user's recent-event list in Firebase before
 * the modal is dismissed.
 */
package com.alvenix.certification_new_and;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvenix.certification_new_and.activity.SubjectSelectActivity;
import com.alvenix.certification_new_and.fragment.EventSelectFragment;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.CertGroup;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.LatelyEvent;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Tabs of exam groups (cert: the stored groups with "total" first; gosi: the event groups of the
 * catalogue). Picking an exam selects it and closes this modal.
 */
public class EventSelectActivity extends CertActivity {
    /**
     * Request code that ties the subject picker's result back to onActivityResult; results with
     * any other code are passed over.
     */
    private static final int REQUEST_SUBJECT = 100;

    /**
     * Parallel to groupTitles: index i of both lists is the same tab, so the two must always be
     * filled together.
     */
    private ArrayList<String> groupCodes = new ArrayList<>();
    private ArrayList<String> groupTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event_select);
        super.onCreate(savedInstanceState);

        CertModuleApplication app = CertModuleApplication.getInstance();
        if (app.isCertProject()) {
            setTitle(R.string.select_event);
            // The Realm instance is open only for the loop; codes and titles are copied out as
            // plain strings, so nothing stays bound to it after close.
            Realm realm = Realm.getDefaultInstance();
            // Sorting on the stored order field fixes the tab order.
            for (CertGroup group : realm.where(CertGroup.class).equalTo("project", "certification").findAllSorted("order", Sort.ASCENDING)) {
                groupCodes.add(group.getCode());
                groupTitles.add(group.getTitle());
            }
            realm.close();
        } else {
            setTitle(R.string.select_gosi_event);
            // Tab order follows the map's key iteration order.
            for (String code : app.getMapEventDataGroup().keySet()) {
                groupCodes.add(code);
                // the first row of a group is the header of its job line
                groupTitles.add(app.getMapEventDataGroup().get(code).get(0).job_line);
            }
        }

        // The adapter is set only after both lists are full, because getCount and getPageTitle
        // read them.
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(new EventGroupPageAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Cert: the exam is chosen and its questions are fetched. Gosi: an exam with optional subjects
     * first asks for them (SubjectSelectActivity saves the choice); otherwise no subject is kept.
     */
    public void selectEvent(Event event) {
        CertModuleApplication app = CertModuleApplication.getInstance();
        if (app.isCertProject()) {
            app.selectEvent(event.getCode());
            Question.downloadQuestion(event.getCode());
        } else if (event.option_count > 0) {
            Bundle bundle = new Bundle();
            bundle.putString(SubjectSelectActivity.EVENT_CODE, event.getCode());
            modalForResult(SubjectSelectActivity.class, bundle, REQUEST_SUBJECT);
            return;
        } else {
            app.selectSubject(event.getCode(), null);
        }
        // This runs after the application's selection is made, because
        // LatelyEvent.initFromCurrentEvent builds the entry from the current event.
        saveLatelyEvent();
        dismissModal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled subject picker leaves this modal open, so another exam can be picked.
        if (requestCode == REQUEST_SUBJECT && resultCode == Activity.RESULT_OK) {
            saveLatelyEvent();
            dismissModal();
        }
    }

    // The drawer lists these under the event code, newest date first.
    private void saveLatelyEvent() {
        CSUser me = CertModuleApplication.getInstance().getMe();
        // A signed-out user has no recent list, so nothing is written.
        if (me == null) return;
        LatelyEvent latelyEvent = LatelyEvent.initFromCurrentEvent();
        // Entries are keyed by event code, so picking the same exam again overwrites its entry
        // instead of adding a second one.
        DBHelper.latelyEvent(me.realmGet$uid()).child(latelyEvent.event_code).setValue(latelyEvent.toMap());
    }

    /**
     * Each page is built from the group code at its index, and its tab title comes from the same
     * index of the parallel list.
     */
    public class EventGroupPageAdapter extends FragmentPagerAdapter {
        public EventGroupPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return EventSelectFragment.newInstance(groupCodes.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return groupTitles.get(position);
        }

        @Override
        public int getCount() {
            return groupCodes.size();
        }
    }
}
