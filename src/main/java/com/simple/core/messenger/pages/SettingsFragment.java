/*
 * Settings page with two on/off switches, a version label, a link to the privacy page and a native
 * ad. The switches are saved in the "switch_settings" preferences and default to on when nothing
 * has been saved. Each change is written at once through one shared editor. The ad is shown when
 * the view is created and again on resume after enough time has passed since the last recorded ad
 * display.
 */
package com.simple.core.messenger.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordabex.libs.grhty.qwdeqw.StringTable;
import com.dordabex.libs.grhty.xcsad.AdManager;
import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.acitvity.CPrivacySimpleActivity;
import com.simple.qqq.messenger.base.BaseFragment;

public class SettingsFragment extends BaseFragment {

    private RelativeLayout privacyView;
    private SwitchCompat notificationSwitch, screenSwitch;
    private TextView versionView;
    private SharedPreferences switchPrefs;
    /**
     * One editor serves both switch listeners. Each listener applies its key right after putting
     * it, so neither waits on the other.
     */
    private SharedPreferences.Editor editor;
    private RelativeLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_settings, container, false);
        versionView = v.findViewById(R.id.text_version_name);
        privacyView = v.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = v.findViewById(R.id.switch_notification);
        screenSwitch = v.findViewById(R.id.switch_screen);

        adContainer = v.findViewById(R.id.relative_ad_13);

        versionView.setText(getVersionName());
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CPrivacySimpleActivity.class);
                SettingsFragment.this.startActivity(i);
            }
        });
        switchPrefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        editor = switchPrefs.edit();
        // A missing key reads as true, so a fresh install shows the switch on.
        if (switchPrefs.getBoolean("switch_notification", true)) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("switch_notification", isChecked);
                editor.apply();
                // Setting the state the button already has does not fire this listener again,
                // because CompoundButton notifies only on a real change.
                notificationSwitch.setChecked(isChecked);
            }
        });

        // Same default as the notification switch: an absent key means on.
        if (switchPrefs.getBoolean("switch_screen", true)) {
            screenSwitch.setChecked(true);
        } else {
            screenSwitch.setChecked(false);
        }
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("switch_screen", isChecked);
                editor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });

        AdManager.getInstance().showNativeAd(getActivity(), adContainer, 0);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences settings = getActivity().getSharedPreferences("native_ad",
                Context.MODE_PRIVATE);
        Long showTime = settings.getLong("show_native_ad_time", 0L);
        // Uses the same elapsed-time test as the other pages. The last-show time must be nonzero,
        // and more than the StringTable value times 1000 milliseconds must have passed since it.
        // Any failure while showing the ad is ignored.
        if (showTime != 0
                && System.currentTimeMillis() - showTime > Integer.valueOf(StringTable
                .getNativeAdRefreshSeconds()) * 1000) {
            try {
                AdManager.getInstance().showNativeAd(getActivity(), adContainer, 0);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Returns "v" followed by the installed versionName, such as "v1.2". If the package lookup
     * throws, the label stays empty.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = "v" + pi.versionName;
        } catch(Exception e) {
        }
        return versionName;
    }
}
