package com.norlalio.parent.activity.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private ArrayList<String> mPhotoList;

    public SectionsPagerAdapter(Context context, ArrayList<String> rulesList, FragmentManager fm) {
        super(fm);
        mContext = context;
        mPhotoList = rulesList;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        // Return a PlaceholderFragment for the photo at this position.
        return PlaceholderFragment.newInstance(mPhotoList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPhotoList.get(position);
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }
}
