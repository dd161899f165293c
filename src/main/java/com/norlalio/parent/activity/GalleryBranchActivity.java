package com.norlalio.parent.activity;

import android.os.Bundle;

import com.norlalio.parent.R;
import com.norlalio.parent.fragment.TabGallery;

/**
 * Purpose: shows the images of one gallery folder (TabGallery), given the folder by the extras
 * BUNDLE_BRANCH_ID and BUNDLE_GALLERY_FILE_NAME ("Sports/").
 */
public class GalleryBranchActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_branch);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String folder = getIntent().getStringExtra("BUNDLE_GALLERY_FILE_NAME");
        if (folder != null) {
            getSupportActionBar().setTitle(folder.replace("/", ""));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.galleryContainer, TabGallery.newInstance(getIntent().getExtras())).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
