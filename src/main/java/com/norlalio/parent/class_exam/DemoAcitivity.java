/*
 * Hosts a single fragment in the layout's container view and adds it only on the first creation of
 * the activity.
 */
package com.norlalio.parent.class_exam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norlalio.parent.R;
import com.norlalio.parent.class_exam.ui.demoacitivity.DemoAcitivityFragment;

public class DemoAcitivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_acitivity_activity);
        // On recreation the fragment manager restores the fragment it already holds, and adding it
        // again would replace that restored instance. commitNow applies the transaction before
        // onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DemoAcitivityFragment.newInstance())
                    .commitNow();
        }
    }

}
