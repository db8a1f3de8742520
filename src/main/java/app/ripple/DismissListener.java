/*
 * Handler for the sound picker's Cancel button: a tap only closes the dialog, and nothing is
 * written to the settings.
 */
package app.ripple;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

    public final OtherSettingsFragment fragment;

    public DismissListener(OtherSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
