/*
 * Feeds a ViewPager of banner images loaded with Universal Image Loader. Each page shows a spinner
 * while its url loads and a default image on start, failure or cancel. With more than one image,
 * getCount reports Integer.MAX_VALUE and every position is taken modulo the list size, so the
 * pager scrolls on without end over the same images. When isShowBigPic is set, a tap opens
 * PicActivity with all urls and the current index. Otherwise the banner's type routes it: 0 opens
 * GoodsDetailActivity with the target as id, and 1 opens WebKitActivity with the target as url.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.activity.GoodsDetailActivity;
import com.torlalor.dianku.activity.PicActivity;
import com.torlalor.dianku.activity.WebKitActivity;
import com.torlalor.dianku.bean.http.BananerImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的PagerAdapter类，结合Universal-Image-Loader实现网络图片加载显示
 */
public class BananerPageAdapter extends PagerAdapter {
	/**
	 * The list is kept by reference, so later changes to it show on pages built afterwards.
	 */
	private List<BananerImageBean> adListData;
	private LayoutInflater inflater;
	private Context mContext;
	// 点击时是否查看大图
	private boolean isShowBigPic = false;

	/**
	 * 设置图片显示方式
	 */
	private ImageView.ScaleType imageType = ImageView.ScaleType.CENTER_INSIDE;

	/**
	 * Applied to all four sides and defaults to 0. Like imageType, it is read only when a page is
	 * built, so a change affects only pages created afterwards.
	 */
	private int imagePadding;

	public BananerPageAdapter(Context context, List<BananerImageBean> adData) {
		this.mContext = context;
		this.adListData = adData;
		inflater = LayoutInflater.from(context);
	}

	// 初始化显示的图片
	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// Inflated with no parent, so the pager supplies layout params when the view is added
		// below.
		View imageLayout = inflater.inflate(R.layout.cell_page_image, null);
		final ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.image);
		imageView.setScaleType(imageType); // 设置图片显示方式
		imageView.setPadding(getImagePadding(), getImagePadding(),
				getImagePadding(), getImagePadding()); // 设置图片的内边距

		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);
		// Position modulo size maps the virtual index to a real image. For example, with 3 images
		// position 7 shows image 1.
		String imageUrl = adListData.get(position % adListData.size()).getUrl();
		ImageLoader.getInstance().displayImage(imageUrl, imageView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The placeholder is set as loading starts so the page is not blank while
						// the spinner shows.
						imageView.setImageResource(R.drawable.p_default_goods);
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						spinner.setVisibility(View.GONE);
						imageView.setImageResource(R.drawable.p_default_goods);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setImageResource(R.drawable.p_default_goods);
					}
				});
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowBigPic) {
					ArrayList<String> imgArr = new ArrayList<String>();
					for (int i = 0; i < adListData.size(); i++) {
						imgArr.add(adListData.get(i).getUrl());
					}
					if (imgArr.size() > 0) {
						Intent intent = new Intent(mContext, PicActivity.class);
						Bundle bundle = new Bundle();
						// The index passed is the real one, again taken modulo size, so
						// PicActivity opens on the tapped image.
						bundle.putInt("position", position
								% adListData.size());
						bundle.putSerializable("imgList", imgArr);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						((BaseActivity) mContext).overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				} else {
					int type = adListData.get(position % adListData.size())
							.getType();
					String target = adListData.get(position % adListData.size())
							.getTarger();
					Intent intent = new Intent();
					// Types other than 0 and 1 build the Intent but start nothing.
					if(type==0){
						intent.setClass(mContext,
								GoodsDetailActivity.class);
						intent.putExtra("id", target);
						mContext.startActivity(intent);
					}
					if(type==1){
						intent.setClass(mContext,
								WebKitActivity.class);
						intent.putExtra("url", target);
						mContext.startActivity(intent);
					}
				}
			}
		});
		((ViewPager) view).addView(imageLayout);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// 图片数量多于1时返回无穷大
		return adListData.size() <= 1 ? adListData.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches the object key only when it is the same layout that instantiateItem
		// returned.
		return view.equals(object);
	}

	public boolean isShowBigPic() {
		return isShowBigPic;
	}

	public void setShowBigPic(boolean isShowBigPic) {
		this.isShowBigPic = isShowBigPic;
	}

	public ImageView.ScaleType getImageType() {
		return imageType;
	}

	public void setImageType(ImageView.ScaleType imageType) {
		this.imageType = imageType;
	}

	public int getImagePadding() {
		return imagePadding;
	}

	public void setImagePadding(int imagePadding) {
		this.imagePadding = imagePadding;
	}
}
