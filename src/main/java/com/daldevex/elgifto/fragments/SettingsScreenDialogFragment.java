package com.daldevex.elgifto.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.Utils;

public class SettingsScreenDialogFragment extends DialogFragment{
    public static final String TAG = SettingsScreenDialogFragment.class.getSimpleName();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog");


        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.settingsdialog, null);
        // The dialog's minimum width is the device width divided by 1.6. For example, a 1600 px
        // wide screen gives 1000 px.
        rootView.setMinimumWidth((int)(Utils.getDeviceWidth(getActivity()) / 1.6));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Settings");
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // When the dialog is dismissed, the settings fragment embedded in its layout is removed.
        // Without this, a fragment with the same id would stay in the manager and clash the next
        // time the dialog is inflated. When the screen itself goes (rotation, or the activity
        // ending), this runs once the dialog fragment is detached, and the settings fragment goes
        // or is restored with the screen, so nothing is removed here.
        if (!isAdded())
            return;
        SettingsScreenFragment fragment = (SettingsScreenFragment) getFragmentManager().findFragmentById(R.id.settingsFragment);
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
