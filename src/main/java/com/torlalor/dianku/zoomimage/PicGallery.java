/*
 * A full-screen picture gallery that pages one picture per fling and lets a two-finger pinch scale
 * the selected picture between 1x and 3x. While a picture is scaled up, one finger pans it instead
 * of paging. onTouchEvent feeds every event to the ScaleGestureDetector first. It then either
 * passes the event to the Gallery's own handling or takes it over, recording the switch in zooming
 * and the finger position in lastX/lastY. moveImage keeps every translation inside the scaled
 * picture's overflow, using the static screen size.
 */
package com.torlalor.dianku.zoomimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Gallery;

/**
 * 全屏看图的画廊：每张图片占满屏幕，一次滑动翻一张；双指缩放当前图片，放大后单指拖动图片而不翻页
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {

    /**
     * 屏幕宽高，由PicActivity在加载布局前设置
     */
    public static int scrollWidth;
    public static int scrollHeight;

    /**
     * onScale clamps the zoom to the range 1 to MAX_SCALE, so a picture never shrinks below its
     * fitted size.
     */
    private static final float MAX_SCALE = 3f;

    private ScaleGestureDetector scaleDetector;

    // 是否正由缩放、拖动处理触摸
    private boolean zooming;
    /**
     * Finger position at the previous event. It is updated after every event so that the next
     * ACTION_MOVE pans only by the new difference.
     */
    private float lastX, lastY;

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom lives on the selected child view itself rather than in this class, so it is
                // read back from the view each time.
                View image = getSelectedView();
                if (image == null) {
                    return false;
                }
                // Example: at 2.5x a factor of 1.4 gives 3.5, clamped to 3; at 1x a factor of 0.8
                // gives 0.8, clamped to 1.
                float scale = image.getScaleX() * detector.getScaleFactor();
                scale = Math.max(1f, Math.min(MAX_SCALE, scale));
                image.setScaleX(scale);
                image.setScaleY(scale);
                // A zero move re-clamps the translation: zooming out shrinks the allowed overflow,
                // and this pulls an earlier offset back inside it.
                moveImage(image, 0, 0);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those the gallery handles, so a second finger
        // landing mid-scroll can start a pinch.
        scaleDetector.onTouchEvent(event);
        View image = getSelectedView();
        int action = event.getActionMasked();
        // At exactly 1x with no pinch running, events go to the gallery and it pages normally.
        if (image != null && (scaleDetector.isInProgress() || image.getScaleX() > 1f)) {
            if (!zooming) {
                // 转为缩放时结束画廊自己的滑动，让它回到当前图片
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                // Set after the cancel is sent, so the gallery receives only one cancel per
                // takeover.
                zooming = true;
            }
            // While a pinch runs, movement only scales; panning resumes once a single finger
            // remains.
            if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
                moveImage(image, event.getX() - lastX, event.getY() - lastY);
            }
        } else {
            zooming = false;
            super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // 抬起的手指之外，剩下的那个手指继续拖动
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            lastY = event.getY(keep);
        } else {
            lastX = event.getX();
            lastY = event.getY();
        }
        // Cleared at the end of the gesture so the next gesture is judged afresh.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            zooming = false;
        }
        return true;
    }

    /**
     * 移动放大后的图片，不超出图片边缘
     */
    private void moveImage(View image, float dx, float dy) {
        float scale = image.getScaleX();
        // Example: at scale 2 on a screen 1080 wide, maxX is 540, because the view grows around
        // its centre by 540px on each side. At scale 1 the bound is 0 and the picture stays
        // pinned.
        float maxX = (scale - 1) * scrollWidth / 2;
        float maxY = (scale - 1) * scrollHeight / 2;
        image.setTranslationX(Math.max(-maxX, Math.min(maxX, image.getTranslationX() + dx)));
        image.setTranslationY(Math.max(-maxY, Math.min(maxY, image.getTranslationY() + dy)));
    }

    /**
     * Replaces momentum scrolling with a single key step. A positive velocityX goes to the
     * previous picture.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 一次只翻一张
        if (velocityX > 0) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        return true;
    }
}
