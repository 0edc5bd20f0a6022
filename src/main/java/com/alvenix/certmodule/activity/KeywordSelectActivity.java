/*
 * Fetches the current exam's key words once, then builds one tab per subject code and a two-page
 * pager whose list and cloud fragments share the shown subject's word array. The request callback
 * drives everything: on success showKeywords stores the response, adds the subject tabs, creates
 * both fragments from the first subject and attaches the pager. Switching subject tabs later
 * pushes the new array into both fragments through dataReset. The fields are filled only inside
 * showKeywords, so the tab listener relies on it having finished before any tap.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.fragment.KeywordCloudFragment;
import com.alvenix.certmodule.fragment.KeywordListFragment;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.CertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Key words of the current exam, one tab per subject, each shown as a list page and a cloud page.
 * The server answers {"<subject code>": [{"w": word, "c": number of questions}, ...]}; tapping a
 * word starts a keyword test on the exam's questions holding it.
 */
public class KeywordSelectActivity extends CertActivity {
    /**
     * Whole server response, kept so that a tab switch can look up its subject's array without
     * another request.
     */
    private JsonObject keywords;
    /**
     * Subject codes in the response's key order. A tab's position indexes this list, so the tabs
     * must be added in the same order.
     */
    private List<String> subjectCodes = new ArrayList<>();
    private String eventCode;
    private KeywordListFragment listFragment;
    private KeywordCloudFragment cloudFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_keyword_select);
        super.onCreate(savedInstanceState);

        eventCode = Preferences.eventCode(this);
        CertDialog.show(this);
        Future<JsonObject> request;
        // Only outside the cert project is the event code sent, as the JSON body {"event_code":
        // ...}.
        if (CertModuleApplication.getInstance().isCertProject()) {
            request = Ion.with(this).load(UrlHelper.keywordList()).asJsonObject();
        } else {
            JsonObject params = new JsonObject();
            params.addProperty("event_code", eventCode);
            request = Ion.with(this).load(UrlHelper.keywordList()).setJsonObjectBody(params).asJsonObject();
        }
        request.setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                CertDialog.dismiss(KeywordSelectActivity.this);
                // An empty object counts as a failure too, because with no subject code the call
                // subjectCodes.get(0) in showKeywords would throw.
                if (e != null || result == null || result.size() == 0) {
                    Toast.makeText(KeywordSelectActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    return;
                }
                showKeywords(result);
            }
        });
    }

    private void showKeywords(JsonObject result) {
        keywords = result;
        subjectCodes.addAll(result.keySet());

        TabLayout subjectTabs = findViewById(R.id.tabs);
        for (String code : subjectCodes) {
            subjectTabs.addTab(subjectTabs.newTab().setText(Subject.subjectTitle(eventCode, code)));
        }
        // This listener is registered after the tabs are added, so the automatic selection of the
        // first tab fires no event. The first subject reaches the fragments through newInstance
        // instead.
        subjectTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                JsonArray array = keywords.getAsJsonArray(subjectCodes.get(tab.getPosition()));
                listFragment.dataReset(array, eventCode);
                cloudFragment.dataReset(array, eventCode);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The tests of both pages are drawn from the whole exam (Question.keywordTest takes an event code).
        String first = keywords.getAsJsonArray(subjectCodes.get(0)).toString();
        // Here both fragments get the first array as JSON text, while later tab switches pass the
        // JsonArray itself.
        listFragment = KeywordListFragment.newInstance(first, eventCode);
        cloudFragment = KeywordCloudFragment.newInstance(first, eventCode);

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? listFragment : cloudFragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.keyword_list : R.string.keyword_cloud);
            }

            @Override
            public int getCount() {
                // Page 0 is the list and page 1 is the cloud; getItem and getPageTitle map
                // positions the same way.
                return 2;
            }
        });
        ((TabLayout) findViewById(R.id.page_tabs)).setupWithViewPager(viewPager);
    }
}
