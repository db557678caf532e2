/*
 * Builds the about dialog. It inflates the legal layout, reads the version resource, and tries to
 * append the installed package's version name to it, ignoring any lookup failure. It returns an
 * AlertDialog titled with the app name, with that layout as its body and a single OK button.
 */
package com.dalredor.livewallpaper.mytree.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dalredor.livewallpaper.mytree.R;

public class AboutDialogFragment extends DialogFragment {

    /**
     * Takes no arguments, so a recreated fragment needs no saved state to rebuild the dialog.
     */
    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null root skips attaching the view, because AlertDialog.Builder.setView places it
        // inside the dialog.
        final View about_view = inflater.inflate(R.layout.legal, null);
        String version_number = getString(R.string.version);

        try {
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo("com.dalredor.livewallpaper.mytree"
                                   ,PackageManager.GET_SIGNATURES);
            version_number += " " + packageInfo.versionName;
        } catch (Exception e) {
        // No operation
        }

        // A null listener on the OK button still closes the dialog through AlertDialog's default
        // button handling.
        return new AlertDialog.Builder(getActivity()).setTitle(
                R.string.app_name).setView(about_view).setPositiveButton(
                android.R.string.ok, null).create();
    }
}
