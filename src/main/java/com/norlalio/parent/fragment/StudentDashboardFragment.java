/*
 * Shows three student observation pages (academic, qualities and teacher observation) in a
 * ViewPager under a TabLayout. Every page is created from this fragment's arguments bundle. The
 * tabs and the pager are kept in step by a listener in each direction: swiping moves the selected
 * tab, and tapping a tab moves the pager.
 */
package com.norlalio.parent.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.student.qualityobservation.StudentQualityObservationFragment;
import com.norlalio.parent.activity.student.studentacademicobservation.StudentAcademicObservationFragment;
import com.norlalio.parent.activity.student.teacherobservation.StudentTeacherObservationFragment;

public class StudentDashboardFragment extends Fragment {
    /**
     * Set in onViewCreated and read by PagerAdapter.getItem. The adapter is created later in the
     * same method, so pages always see the arguments.
     */
    Bundle bundle;

    public static StudentDashboardFragment newInstance(Bundle bundle) {
        StudentDashboardFragment studentDashboardFragment = new StudentDashboardFragment();
        studentDashboardFragment.setArguments(bundle);
        return studentDashboardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.student_dashboard_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        try {
            bundle = getArguments();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tab order must match the positions in getItem: 0 academic, 1 qualities, 2
        // observation.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_acadamic)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_qualities)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_observation)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = view.findViewById(R.id.pager);

        // getChildFragmentManager ties the page fragments to this fragment, so they are kept and
        // restored with its view.
        final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit equal to the tab count (3) keeps every page alive, since at most two pages are
        // ever off screen.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // Tapping a tab moves the pager to the same index. The listener above moves the tab when
        // the user swipes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Being a FragmentStatePagerAdapter, it can destroy pages and restore them from saved state.
     * Each time it needs a page, getItem builds a new one from the shared bundle.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return StudentAcademicObservationFragment.newInstance(bundle);


                case 1:
                    return StudentQualityObservationFragment.newInstance(bundle);

                case 2:
                    return StudentTeacherObservationFragment.newInstance(bundle);
                // getCount bounds the positions to the tab count, so any position past 2 also gets
                // the teacher observation page.
                default:
                    return StudentTeacherObservationFragment.newInstance(bundle);

            }
        }

        @Override
        public int getCount() {
            // Fixed when the adapter is created, from the tab count at that moment.
            return mNumOfTabs;
        }
    }

}
