/*
 * Shows the single picture from the "url" extra full-screen. It does this through a one-page
 * FragmentStatePagerAdapter, so the zoomable EnlargeFragment gets the same hosting as a gallery
 * page.
 */
package com.belretra.baijinka.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belretra.baijinka.R;
import com.belretra.baijinka.view.imageBrowser.EnlargeFragment;

/**
 * Full-screen zoomable picture of a message ("url" extra, from LogisticMessageAdapter), shown as
 * an EnlargeFragment page like ImageRecycleActivity's gallery.
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        final String url = getIntent().getStringExtra("url");
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_vp);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count is fixed at 1, so swiping never leaves the picture.
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                // Every call builds a new fragment for the same URL.
                return EnlargeFragment.newInstance(url);
            }
        });
    }
}
