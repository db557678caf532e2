package com.dalredor.livewallpaper.mytree.settings;

import android.preference.PreferenceActivity;

import com.dalredor.livewallpaper.mytree.R;
import com.dalredor.livewallpaper.mytree.fragment.AboutInfoFragment;

import java.util.List;

/**
 * The settings screen that the wallpaper chooser opens: the settings and the about headers.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.mytree_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceSettings.class.getName().equals(fragmentName)
                || AboutInfoFragment.class.getName().equals(fragmentName);
    }
}
