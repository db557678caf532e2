/*
 * Shows a single-choice dialog of still scenes with the stored choice checked. A pick saves the
 * new index and reports RESULT_OK, with no data, to the target fragment before the dialog closes.
 */
package com.dalredor.livewallpaper.mytree.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalredor.livewallpaper.mytree.R;
import com.dalredor.livewallpaper.mytree.settings.PreferenceSettings;

public class WallpaperChooserDialogFragment extends DialogFragment {

    /**
     * Factory with no arguments; the dialog reads the stored choice itself.
     */
    public static WallpaperChooserDialogFragment newInstance() {
        return new WallpaperChooserDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used as the checked item, an index into still_wallpapers_value.
        int stillWallpaper = PreferenceSettings.getStillWallpaper(getActivity());

        // A pick stores the scene's index, tells the target fragment and closes the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(
                R.string.still_wallpaper_title).setSingleChoiceItems(
                R.array.still_wallpapers_value, stillWallpaper,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceSettings.setStillWallpaper(getActivity(), which);
                        // The caller must have set a target fragment with setTargetFragment before
                        // showing the dialog.
                        getTargetFragment().onActivityResult(getTargetRequestCode(),
                                Activity.RESULT_OK, null);
                        dismiss();
                    }
                }).create();
    }
}
