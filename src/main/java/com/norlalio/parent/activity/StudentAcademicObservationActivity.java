package com.norlalio.parent.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.norlalio.parent.R;
import com.norlalio.parent.fragment.StudentDashboardFragment;

/**
 * Hosts the observation dashboard (academic, qualities, teacher observations) for the student
 * given in the extras ("BUNDLE_STUDENT_ID").
 */
public class StudentAcademicObservationActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_student_academic_observation);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_observations));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, StudentDashboardFragment.newInstance(getIntent().getExtras()))
                    .commitNow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
