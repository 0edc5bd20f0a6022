/*
 * Supplies the pages of a fragment pager for one event's analytics: position 0 is an overall page
 * with a fixed title, and each later position is one subject of the event, titled by looking up
 * that position as a subject key. Every page is an AnalyticalFragment2 built from its position and
 * the whole AnalyticalData serialized to JSON. No pages exist until the data is non-null.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.TimeLineData;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.fragment.AnalyticalFragment2;

import java.util.List;

public class AnalyticalPageAdapter extends FragmentPagerAdapter {

    public static int TIMELINE_SIZE = 20;

    Context mContext;
    FragmentManager fm;
    private String event_code;
    private AnalyticalData analyticalData;

    public AnalyticalPageAdapter(Context context, FragmentManager fm, String eventCode, AnalyticalData analyticalData) {
        super(fm);
        this.event_code = eventCode;
        this.fm = fm;
        this.mContext = context;
        this.analyticalData = analyticalData;
    }

    @Override
    public Fragment getItem(final int position) {
        Gson gson = new Gson();
        // The JSON is rebuilt on every call, and each page gets the full data rather than a slice;
        // the position string tells the fragment which subject to show.
        String json = gson.toJson(analyticalData);

        return AnalyticalFragment2.newInstance(String.valueOf(position), json);
    }

    @Override
    public int getCount() {
        if (analyticalData == null) {
            return 0;
        } else {

            // One page per subject plus the overall page, so an event with 3 subjects gives 4
            // pages.
            return Event.event(event_code).getSubjects().size() + 1;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "전체";
        }

        // The position itself is passed as the subject key, so page 2 looks up the subject keyed
        // "2".
        return Subject.subjectTitle(event_code, String.valueOf(position));
    }

    private String getFragmentTag(int i) {
        // The tag follows FragmentPagerAdapter's own naming of its fragments, built from the
        // container id and the index, e.g. index 1 gives "android:switcher:<container id>:1".
        return "android:switcher:" + R.id.container + ":" + i;
    }

    private void getStatisticData(List<TimeLineData> list) {
    }
}
