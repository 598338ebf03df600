/*
 * Shows a list of image addresses full screen in a PicGallery. onCreateView must run before
 * setGallery, because setGallery uses the gallery found there. The adapter makes one ImageView per
 * page and loads it through the shared ImageLoader.
 */
package com.torlalor.dianku.zoomimage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 全屏看图：图片地址列表显示在PicGallery中
 */
@SuppressWarnings("deprecation")
public class PicFragment extends Fragment {

    private PicGallery gallery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_pic, container, false);
        gallery = (PicGallery) view.findViewById(R.id.pic_gallery);
        return view;
    }

    /**
     * 显示图片列表，从第position张开始
     */
    public void setGallery(ArrayList<String> imgList, int position) {
        gallery.setAdapter(new PicAdapter(imgList));
        // position indexes imgList, and each call installs a new adapter.
        gallery.setSelection(position);
    }

    private class PicAdapter extends BaseAdapter {

        private ArrayList<String> imgList;

        PicAdapter(ArrayList<String> imgList) {
            this.imgList = imgList;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the items are addresses with no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused. Its layout, scale type and image are set again on
            // every call, so no old picture stays.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getActivity());
            // 每张图片占满屏幕，按比例完整显示
            imageView.setLayoutParams(new Gallery.LayoutParams(PicGallery.scrollWidth, PicGallery.scrollHeight));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // p_default_goods is shown while loading, for an empty address, and on failure, as the
            // options set.
            ImageLoader.getInstance().displayImage(imgList.get(position), imageView,
                    ImageLoaderUtils.getCustomImageOption(R.drawable.p_default_goods));
            return imageView;
        }
    }
}
