/*
 * Draws the view's image as a circle, scaled to cover the content area, with an optional ring just
 * inside its edge. The constructor reads the border width and color from XML once. On every draw,
 * onDraw turns the current drawable into a Bitmap and builds a BitmapShader whose matrix centers
 * and scales it. It then fills a circle with that shader, so ImageView's own drawing is never
 * called.
 */
package com.torlalor.dianku.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torlalor.dianku.R;

/**
 * 圆形图片(头像)，可带边框：border_width 边框宽度，border_color 边框颜色
 * 
 */
public class CircleImageView extends ImageView
{
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private int borderWidth;
    private int borderColor;

    public CircleImageView(Context context, AttributeSet attrs)
    {
        // Passes defStyle 0, so only XML attributes and theme defaults apply.
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Attributes missing from XML fall back to width 0, meaning no border, and white. recycle
        // hands the TypedArray back.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
        a.recycle();
        // STROKE makes drawCircle draw only the ring, not a filled disc.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding is excluded, so the circle sits inside the padded area. Nothing is drawn while
        // there is no bitmap or no space.
        Bitmap bitmap = getBitmap(getDrawable(), width, height);
        if (bitmap == null || width <= 0 || height <= 0)
        {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // 图片按centerCrop方式铺满圆形
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);

        // 边框画在圆的内侧
        if (borderWidth > 0)
        {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centered on its path, so shrinking the radius by half the width keeps
            // the ring inside the circle. Width 4 on radius 50 covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable, int width, int height)
    {
        if (drawable == null)
        {
            return null;
        }
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 非位图(如形状)按自身大小绘制，没有大小时按控件大小
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        if (w <= 0 || h <= 0)
        {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
