/*
 * Shows two tabs of HistoryFragment, record and timeline, in a ViewPager linked to a fixed
 * TabLayout, with an ad banner that is hidden in test runs and debug builds.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.fragment.HistoryFragment;

public class HistoryActivity extends CertWithAdActivity {
	HistoryPageAdapter adapter;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_history);
		super.onCreate(savedInstanceState);

		adapter = new HistoryPageAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.container);
		viewPager.setAdapter(adapter);

		TabLayout tabLayout = findViewById(R.id.tabs);
		// Fixed mode spreads both tabs across the full width instead of scrolling them.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setupWithViewPager(viewPager);

		if(CFCommon.isRunningTest() || CertModuleApplication.DEBUG == true) findViewById(R.id.adView).setVisibility(View.GONE);
	}

	public class HistoryPageAdapter extends FragmentPagerAdapter {
		public HistoryPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the record tab, and every other position falls to the timeline.
			// getCount limits the positions to 0 and 1.
			if(position == 0) {
				return HistoryFragment.newInstance(HistoryFragment.TYPE_RECORD);
			}

			return HistoryFragment.newInstance(HistoryFragment.TYPE_TIME_LINE);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if(position == 0) {
				return getString(R.string.record);
			}

			return getString(R.string.time_line);
		}

		@Override
		public int getCount() {
			// This count must match the two cases in getItem and getPageTitle.
			return 2;
		}
	}
}
