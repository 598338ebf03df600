/*
 * Drives an advertisement banner: a ViewPager filled from adList through BananerPageAdapter, a row
 * of dot indicators in pageDotLayer, and a Handler that moves the pager forward every 8000 ms. The
 * constructor wires the page listener and builds an adapter over the still empty list, so callers
 * fill the public adList and call setAdView again to show content. Page changes flow from the
 * pager listener into setPageDotImage, which keeps currentPage on the highlighted dot. Timer
 * messages use what code 99; removeTimerMessage and addTimerMessage pause and resume the loop, and
 * the loop ends itself when there is one ad or none.
 */
package com.torlalor.dianku.helper;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.BananerPageAdapter;
import com.torlalor.dianku.bean.http.BananerImageBean;
import com.torlalor.dianku.utils.XLog;

import java.util.ArrayList;
import java.util.List;

public class AdLayoutUtils {

    private static final String TAG = AdLayoutUtils.class.getSimpleName();

    private BaseActivity act;

    private ViewPager adPager;

    private LinearLayout pageDotLayer;

    /**
     * Checked both when a tick is started and before each reschedule, so clearing it lets an
     * already queued tick fire once more and then stops the loop.
     */
    private boolean isNeedAutoScroll = true; // 控制是否自动滚动

    /**
     * Index of the highlighted dot, not the raw pager item; it is only updated to a position that
     * has a dot.
     */
    private int currentPage = 0; // 当前广告的page

    public List<BananerImageBean> adList = new ArrayList<>(); // 广告实体列表

    /**
     * Copied into each new adapter by setAdView, so changing these through their setters has no
     * effect on the attached adapter until setAdView runs again.
     */
    private boolean isShowBig = false ;
    private int imagePadding = 0 ;
    private ImageView.ScaleType imageType = ImageView.ScaleType.CENTER_INSIDE ;

    public AdLayoutUtils(BaseActivity act,ViewPager adPager, LinearLayout pageDotLayer) {
        this.act = act ;
        this.adPager = adPager ;
        this.pageDotLayer = pageDotLayer ;
        setListener() ;
        setAdView() ;
    }

    public void removeTimerMessage() {
        mHandler.removeMessages(99) ;
    }

    public void addTimerMessage(){
        // Sent without delay, so resuming moves one page at once; the hasMessages check keeps
        // repeated calls from starting a second parallel loop.
        if(!mHandler.hasMessages(99) && isNeedAutoScroll ){
            mHandler.sendEmptyMessage(99) ;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    XLog.d(TAG,"当前执行了一次自动循环");
                    // With zero or one ad there is nothing to rotate, so the pending ticks are
                    // dropped and no new one is scheduled.
                    if(adList.size() <= 1){
                        mHandler.removeMessages(99) ;
                        XLog.d(TAG,"当前执行了一次自动循环跳出");
                        return;
                    }
                    // Stepping forward relies on the large starting item from setAdView; with 3
                    // ads the pager starts at 3000 and keeps counting upward.
                    int index = adPager.getCurrentItem() ;
                    index++ ;
                    adPager.setCurrentItem(index);
                    if(isNeedAutoScroll){
                        mHandler.sendEmptyMessageDelayed(99, 8000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void setListener() {

        adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The pager item grows without bound, so it is reduced to an ad index; with 3 ads,
                // item 3001 gives 3001 % 3 = 1, the second dot.
                int pos = position % adList.size() ;
                setPageDotImage(pos) ;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdView() {
        BananerPageAdapter bananerPageAdapter = new BananerPageAdapter(act, adList);
        bananerPageAdapter.setShowBigPic(isShowBig);
        bananerPageAdapter.setImageType(imageType);
        bananerPageAdapter.setImagePadding(imagePadding);
        adPager.setAdapter(bananerPageAdapter);
        if (adList.size() > 0) {
            generatePageDot(adList.size());
            // Highlights the dot saved in currentPage, which is dot 0 on the first call.
            setPageDotImage(currentPage);
            if (pageDotLayer != null) {
                pageDotLayer.setVisibility(View.VISIBLE);
            }
            adPager.setCurrentItem(adList.size()*1000);//为了让pageView滑动为模拟无限循环
            // Delayed here, unlike addTimerMessage, so the first ad stays visible for a full 8000
            // ms before the first step.
            if(!mHandler.hasMessages(99) && isNeedAutoScroll){
                mHandler.sendEmptyMessageDelayed(99, 8000);
            }
        } else {
            if (pageDotLayer != null) {
                pageDotLayer.setVisibility(View.GONE);
            }
        }
    }

    public void generatePageDot(int count) {
        if (pageDotLayer == null) {
            return;
        }
        ImageView imageView;
        // Old dots are cleared first so repeated setAdView calls do not stack rows; a single ad
        // ends up with no dots at all.
        pageDotLayer.removeAllViews();
        if (count <= 1) {
            return;
        }

        for (int i = 0; i < count; i++) {
            imageView = (ImageView) LayoutInflater.from(act).inflate(R.layout.cell_page_dot, null);
            pageDotLayer.addView(imageView);
        }
    }

    private void setPageDotImage(int position) {
        if (pageDotLayer == null) {
            return;
        }
        int count = pageDotLayer.getChildCount();
        // Both bounds checks turn this into a no-op when the layer has no dots, which is the case
        // for a single ad.
        if (currentPage < count) {
            ((ImageView) pageDotLayer.getChildAt(currentPage)).setImageResource(R.drawable.icon_white_circle_default);
        }
        if (position < count) {
            ((ImageView) pageDotLayer.getChildAt(position)).setImageResource(R.drawable.icon_white_circle_pressed);
            currentPage = position;
        }
    }

    public boolean isNeedAutoScroll() {
        return isNeedAutoScroll;
    }

    public void setNeedAutoScroll(boolean isNeedAutoScroll) {
        this.isNeedAutoScroll = isNeedAutoScroll;
    }

	public boolean isShowBig() {
		return isShowBig;
	}

	public void setShowBig(boolean isShowBig) {
		this.isShowBig = isShowBig;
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
