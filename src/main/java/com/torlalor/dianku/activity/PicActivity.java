/*
 * Full-screen image viewer: it records the screen size in PicGallery's static fields, inflates the
 * fragment layout, and passes the image list and start position from the intent to the embedded
 * PicFragment.
 */
package com.torlalor.dianku.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.torlalor.dianku.R;
import com.torlalor.dianku.zoomimage.PicFragment;
import com.torlalor.dianku.zoomimage.PicGallery;

import java.util.ArrayList;

public class PicActivity extends FragmentActivity {

    private int window_width, window_height;

    private PicFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = this.getWindowManager();
        window_width = wm.getDefaultDisplay().getWidth();
        window_height = wm.getDefaultDisplay().getHeight();
        // Set before setContentView, so the sizes are stored before the layout and its fragment
        // are created.
        PicGallery.scrollHeight = window_height;
        PicGallery.scrollWidth = window_width;
        setContentView(R.layout.fragment_pic);
        init();
    }

    private void init() {
        myFragment = (PicFragment) getSupportFragmentManager().findFragmentById(R.id.pic_fra);
        // Requires intent extras with a serializable ArrayList<String> under imgList; position
        // defaults to 0.
        ArrayList<String> imgList = (ArrayList<String>) getIntent().getExtras().getSerializable("imgList");
        int position = getIntent().getExtras().getInt("position", 0);
        myFragment.setGallery(imgList, position);

    }
}
