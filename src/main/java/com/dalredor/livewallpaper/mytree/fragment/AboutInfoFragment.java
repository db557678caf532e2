/*
 * Shows the about preference screen from an XML resource. It fills the version entry's summary
 * with "V" plus the installed version name, or "V1.0.0" if the package lookup throws. A click on
 * the legal-info entry opens AboutDialogFragment on top.
 */
package com.dalredor.livewallpaper.mytree.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.dalredor.livewallpaper.mytree.R;

public class AboutInfoFragment extends PreferenceFragment {
    private static final String KEY_VERSION = "version";
    private static final String KEY_LEGAL_INFO = "legal_info";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Hides the activity's home icon in the action bar while this screen is shown.
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        // This must come before the findPreference calls, since the "version" and "legal_info"
        // keys exist only once this resource is loaded.
        addPreferencesFromResource(R.xml.mytree_info_prefs);

        Preference version = findPreference(KEY_VERSION);
        StringBuilder versionString = new StringBuilder("V");
        try {
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo("com.dalredor.livewallpaper.mytree"
                                   ,PackageManager.GET_SIGNATURES);
            versionString.append(packageInfo.versionName);
        } catch (Exception e) {
            // Any lookup failure still leaves a readable summary, for example "V1.0.0".
            versionString.append("1.0.0");
        }
        version.setSummary(versionString.toString());

        Preference legalInfo = findPreference(KEY_LEGAL_INFO);
        legalInfo.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                            // The "aboutdialog" tag is how the fragment manager identifies the
                            // dialog it shows.
                            AboutDialogFragment
                                    .newInstance()
                                    .show(getFragmentManager(), "aboutdialog");
                            // Returning true marks the click as handled, so no further default
                            // handling runs.
                            return true;
                    }
                });
    }
}
