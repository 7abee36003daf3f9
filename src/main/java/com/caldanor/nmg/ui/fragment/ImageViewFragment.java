/*
 * Shows one image from a URL in a zoomable PhotoView. newInstance puts the URL into the arguments.
 * onAttach stores the context and reads the URL back, so both are set before onCreateView inflates
 * the layout and loads the image through GlideImageLoader.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.view.ZoomView.PhotoView;
import com.caldanor.nmg.R;

public class ImageViewFragment extends Fragment {
    private String url;
    PhotoView photoView;
    /**
     * Stored in onAttach and used for image loading in onCreateView.
     */
    Context context;

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    public static ImageViewFragment newInstance(String url) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Reading the arguments here makes sure url is set before onCreateView, which runs after
        // attach; a fragment created without newInstance gets a null url.
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_imageview, container, false);
        photoView = rootView.findViewById(R.id.pv_img);
        // Zoom is turned on before the image is loaded, so the user can pinch as soon as it
        // appears.
        photoView.enableZoom();
        // The URL comes straight from the arguments; nothing here checks it before it is passed to
        // the loader.
        GlideImageLoader.loadPhoto(context, url, photoView);
        return rootView;
    }
}
