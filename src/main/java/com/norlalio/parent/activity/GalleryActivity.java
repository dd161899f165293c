package com.norlalio.parent.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norlalio.parent.R;
import com.norlalio.parent.aws.AwsHandler;

import java.util.ArrayList;

/**
 * Purpose: full-screen gallery images, one page per S3 key of BUNDLE_URL_LIST, opened at
 * BUNDLE_INDEX; each image is fetched through AwsHandler into the "gallery" folder.
 */
public class GalleryActivity extends AppBaseActivity {

    private ArrayList<String> urlList;
    private AwsHandler awsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_gallery);

        urlList = getIntent().getStringArrayListExtra("BUNDLE_URL_LIST");
        if (urlList == null) {
            urlList = new ArrayList<>();
        }
        awsHandler = new AwsHandler(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(getIntent().getIntExtra("BUNDLE_INDEX", 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GalleryActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setContentDescription(getString(R.string.gallery_image));
            awsHandler.downloadImageFile(urlList.get(position), imageView, "gallery");
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
