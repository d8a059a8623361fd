/*
 * The main screen: a pager with a tab strip over the five pages, apps, SMS, social sites,
 * statistics and settings, titled from the page_titles array. Back opens the back-off screen,
 * whose cancel button returns here.
 */
package com.simple.qqq.messenger.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.simple.core.messenger.pages.AppListFragment;
import com.simple.core.messenger.pages.SettingsFragment;
import com.simple.core.messenger.pages.SmsFragment;
import com.simple.core.messenger.pages.SocialSitesFragment;
import com.simple.core.messenger.pages.StatisticsFragment;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.base.BaseActivity;

public class GMainSimpleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The titles are read before the adapter is built, and getCount returns their length, so
        // the page count follows page_titles: with five entries, positions 0 to 4 map to the five
        // cases below.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // FragmentPagerAdapter calls getItem only when the fragment manager does not already hold
        // that page's fragment, so each case builds a new one.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AppListFragment();
                    case 1:
                        return new SmsFragment();
                    case 2:
                        return new SocialSitesFragment();
                    case 3:
                        return new StatisticsFragment();
                    // Every position from 4 up falls here; with six titles, the last two pages
                    // would both be settings.
                    default:
                        return new SettingsFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions run from 0 to getCount() - 1, so they always index into titles.
                return titles[position];
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never finishes this activity; it stays
        // beneath the back-off screen.
        startActivity(new Intent(this, XBackOffSimpleActivity.class));
    }
}
