package com.belretra.baijinka.view.imageBrowser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the picture browser: the picture at the "url" argument in a ZoomableImageView tagged
 * with that url (the browser finds the page's view by it).
 */
public class EnlargeFragment extends Fragment {
    private static final String ARG_URL = "url";

    public static Fragment newInstance(String url) {
        EnlargeFragment fragment = new EnlargeFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so the url is there again when the system recreates the fragment.
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = getArguments().getString(ARG_URL);
        ZoomableImageView image = new ZoomableImageView(getActivity());
        // Tagged before loading starts, so the browser can find this view by url while the picture
        // is still loading.
        image.setTag(url);
        ImageLoader.getInstance().displayImage(url, image);
        return image;
    }
}
