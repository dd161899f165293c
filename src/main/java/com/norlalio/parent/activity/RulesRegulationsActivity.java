/*
 * Shows rules pages in a ViewPager fed by PageViewModel. The activity observes the LiveData from
 * initRulesList. Each emission that carries a non-null list gets a fresh SectionsPagerAdapter. The
 * observer is registered before getRulesFromWeb is called. The Up button and the back button both
 * finish the activity.
 */
package com.norlalio.parent.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.ui.main.PageViewModel;
import com.norlalio.parent.activity.ui.main.SectionsPagerAdapter;
import com.norlalio.parent.activity.view_model.DataState;

import java.util.ArrayList;

public class RulesRegulationsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private PageViewModel pageViewModel ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules_regulations);

        viewPager = findViewById(R.id.view_pager);

        // ViewModelProviders.of(this) scopes the model to this activity, so it survives
        // configuration changes.
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);

        // The activity is the lifecycle owner, so callbacks arrive only while it is started and
        // stop once it is destroyed.
        pageViewModel.initRulesList().observe(RulesRegulationsActivity.this, new Observer<DataState<ArrayList<String>>>() {
            @Override
            public void onChanged(DataState<ArrayList<String>> arrayListDataState) {


                // A null state or null data leaves the pager as it was.
                if(arrayListDataState!=null){

                    if(arrayListDataState.getData()!=null){

                        // A new adapter is built on every emission, replacing the old pages with
                        // the new list.
                        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(RulesRegulationsActivity.this, arrayListDataState.getData(), getSupportFragmentManager());
                        viewPager.setAdapter(sectionsPagerAdapter);

                    }

                }

            }
        });

        pageViewModel.getRulesFromWeb(this);

        // getSupportActionBar returns null when the theme has no action bar. Any exception here is
        // only logged, so the screen still opens.
        try{
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.nav_rules_regulations);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
