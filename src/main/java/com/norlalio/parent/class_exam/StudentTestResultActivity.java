/*
 * onCreate sets the layout and title, then on a fresh start only, puts into the container a
 * StudentTestResultFragment built from all of the intent's extras.
 */
package com.norlalio.parent.class_exam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norlalio.parent.R;
import com.norlalio.parent.class_exam.ui.studenttestresult.StudentTestResultFragment;

/**
 * Hosts the result of one unit test, given in the extras as "BUNDLE_UNIT_TEST".
 */
public class StudentTestResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_test_result_activity);
        setTitle(R.string.title_test_result);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, StudentTestResultFragment.newInstance(getIntent().getExtras()))
                    .commitNow();
        }
    }

}
