/*
 * Shows a confirm dialog for the mode sent by the widget; the activity sets no content view of its
 * own. onCreate reads the mode string from the intent or from saved state and parses it. The
 * dialog title is the navigation drawer entry at that index. Activate starts MovieScreen with the
 * same mode and camefromMain set to false, and Cancel closes the dialog and this activity.
 */
package com.dorvatia.rootmaster360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

public class TransparentActivity extends Activity {

    private MaterialDialog mMaterialDialog;
    private  String[] titles;

    /**
     * mode must be a valid index into the drawer titles array.
     */
    private void Dialog(final Integer mode) {
        titles = getResources().getStringArray(R.array.navigation_drawer_items_array);
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(titles[mode])
                .setMessage(getResources().getString(R.string.setting))
                .setPositiveButton(getResources().getString(R.string.activate),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent();
                                intent.setClassName("com.dorvatia.rootmaster360", "com.dorvatia.rootmaster360.MovieScreen");
                                intent.putExtra("mode", String.valueOf(mode));
                                // A false value keeps MovieScreen from loading or showing an
                                // interstitial.
                                intent.putExtra("camefromMain",false);
                                // Starts MovieScreen as the root of a fresh task and clears
                                // whatever that task held.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                mMaterialDialog.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();

                                finish();
                            }
                        });

        mMaterialDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String s = null;
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                s = null;
            } else {
                s = extras.getString("mode");
            }
        } else {
            s = (String) savedInstanceState.getSerializable("mode");
        }

        // Throws if mode is missing or is not a decimal number; Widget's launch calls pass only 2,
        // 3, 4, 6, 7 or 8.
        Integer mode = Integer.parseInt(s);
        Dialog(mode);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the original mode string so a recreated activity reads the same value.
        outState.putSerializable("mode", getIntent().getStringExtra("mode"));
    }

}
