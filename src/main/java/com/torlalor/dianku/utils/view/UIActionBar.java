/*
 * A title bar view that inflates its own layout with a centered title and, on each side, a text
 * view and an image view, one of which is meant to be shown. The constructor applies the XML title
 * text, side texts, side drawables and showLeft/showRight through the setters, and each side
 * setter records which view that side uses. The click listener setters use that record to choose
 * the view they attach to, so a listener set before a side switches between text and image stays
 * on the now-hidden view.
 */
package com.torlalor.dianku.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalor.dianku.R;
import com.torlalor.dianku.utils.XLog;

/**<br>
 * 由四部分组成，对应关系如下：<br>
 * 1. 中间是标题<br>
 * 2. 2边是动作按钮, 它可以是TextView/ImageView,根据左右对应取值 <br>
 * 
 */
public class UIActionBar extends RelativeLayout
{
    private static final String TAG = "UIActionBar";
    private LayoutInflater mInflater;
    private TextView       titleTV, leftTV, rightTV;
    private ImageView      leftImg, rightImg;

    /**
     * For each side, 0 means the text view is in use, 1 the image view and -1 neither; the
     * listener setters route by these values.
     */
    private int            leftShowType = 1, rightShowType = -1;

    public UIActionBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 初始化数据
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.UITitleBarAttr);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root and attach set to true adds the layout as children,
        // which findViewById below then searches.
        mInflater.inflate(R.layout.p_actioin_bar, this, true);

        // In the layout editor only the layout is inflated: the view fields stay null and no
        // attributes are applied.
        if (isInEditMode())
        {
            return;
        }
        // 获取对象
        titleTV = (TextView) findViewById(R.id.title);
        leftImg = (ImageView) findViewById(R.id.left_image);
        rightImg = (ImageView) findViewById(R.id.right_image);
        leftTV = (TextView) findViewById(R.id.left_tv);
        rightTV = (TextView) findViewById(R.id.right_tv);

        // title
        CharSequence titleStr = typeArray.getText(R.styleable.UITitleBarAttr_titleText);
        if (titleStr != null)
        {
            setTitleText(titleStr);

        }
        // left
        CharSequence leftStr = typeArray.getText(R.styleable.UITitleBarAttr_leftText);
        // Called even when leftStr is null: the text view is then shown empty, the image is hidden
        // and the type is set to 0, until a leftSrc drawable below switches the side to the image.
        setLeftText(leftStr);

        // right
        CharSequence rightStr = typeArray.getText(R.styleable.UITitleBarAttr_rightText);
        // The right side works the same way: a null rightText still selects the text view until a
        // rightSrc drawable is found.
        setRightText(rightStr);

        // left
        Drawable leftDrawable = typeArray.getDrawable(R.styleable.UITitleBarAttr_leftSrc);
        if (leftDrawable != null)
        {
            setLeftImageDrawable(leftDrawable);

        }
        // right
        Drawable rightDrawable = typeArray.getDrawable(R.styleable.UITitleBarAttr_rightSrc);
        if (rightDrawable != null)
        {
            setRightImageDrawable(rightDrawable);

        }

        // These attributes overwrite whatever type the setters chose: the left side defaults to
        // image and the right side to none, or each to the setters' choice when its text is given.
        // They only make a view visible, so the view shown by the setters above stays visible.
        leftShowType = typeArray.getInt(R.styleable.UITitleBarAttr_showLeft, leftStr != null ? leftShowType : 1);
        if (leftShowType != -1)
        {
            if (leftShowType == 0)
            {
                leftTV.setVisibility(View.VISIBLE);
            }
            else
            {
                leftImg.setVisibility(View.VISIBLE);
            }
        }
        rightShowType = typeArray.getInt(R.styleable.UITitleBarAttr_showRight, rightStr != null ? rightShowType : -1);
        if (rightShowType != -1)
        {
            if (rightShowType == 0)
            {
                rightTV.setVisibility(View.VISIBLE);
            }
            else
            {
                rightImg.setVisibility(View.VISIBLE);
            }
        }

        // 回收
        typeArray.recycle();

    }

    /******************************** 对外方法 ********************************/
    /**
     * 设置左侧点击事件<br>
     * 
     * @param listener
     */
    public void setLeftOnclickListener(OnClickListener listener)
    {
        // Attaches the listener to whichever view the recorded type names; with -1 nothing is
        // attached and only an error is logged.
        if (leftShowType == 0)
        {
            leftTV.setOnClickListener(listener);
        }
        if (leftShowType == 1)
        {
            leftImg.setOnClickListener(listener);
        }
        if (leftShowType == -1)
        {
            XLog.e(TAG, "设置标题栏左侧点击失效，请检查您的XML是否配置showLeft");
        }
    }

    /**
     * 设置右侧点击事件<br>
     * 
     * @param listener
     */
    public void setRightOnclickListener(OnClickListener listener)
    {
        if (rightShowType == 0)
        {
            rightTV.setOnClickListener(listener);
        }
        if (rightShowType == 1)
        {
            rightImg.setOnClickListener(listener);
        }
        if (rightShowType == -1)
        {
            XLog.e(TAG, "设置标题栏右侧点击失效，请检查您的XML是否配置showRight");
        }
    }

    public void setLeftOnclickListenerFinish(final Activity ac)
    {
        setLeftOnclickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Routes the left action to the activity's back handling, which by default
                // finishes the activity.
                ac.onBackPressed();
            }
        });
    }

    public void setTitleText(CharSequence text)
    {
        // Changes only the title text; this class never changes the title's visibility.
        titleTV.setText(text);
    }

    public void setTitleText(int resid)
    {
        titleTV.setText(resid);
    }

    /**
     * 左边文字
     * 
     * @param text
     */
    public void setLeftText(CharSequence text)
    {
        // Each side setter sets the content, shows its own view, hides the other and records the
        // type, so later listener calls go to this view.
        leftTV.setText(text);
        leftTV.setVisibility(View.VISIBLE);
        leftImg.setVisibility(View.GONE);
        leftShowType = 0;
    }

    /**
     * 左边文字
     * 
     * @param resid
     */
    public void setLeftText(int resid)
    {
        leftTV.setText(resid);
        leftTV.setVisibility(View.VISIBLE);
        leftImg.setVisibility(View.GONE);
        leftShowType = 0;
    }

    /**
     * 右边文字
     * 
     * @param text
     */
    public void setRightText(CharSequence text)
    {
        rightTV.setText(text);
        rightTV.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);
        rightShowType = 0;

    }

    /**
     * 右边文字
     * 
     * @param resid
     */
    public void setRightText(int resid)
    {
        rightTV.setText(resid);
        rightTV.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);
        rightShowType = 0;
    }

    /**
     * 设置左侧动作图标
     * 
     * @param resId
     */
    public void setLeftResource(int resId)
    {
        // Switching the left side to its image leaves any listener set earlier on the text view,
        // so setLeftOnclickListener must be called again afterwards to make the image clickable.
        leftImg.setImageResource(resId);
        leftImg.setVisibility(View.VISIBLE);
        leftTV.setVisibility(View.GONE);
        leftShowType = 1;
    }

    /**
     * 设置左侧动作图标
     * 
     * @param drawable
     */

    public void setLeftImageDrawable(Drawable drawable)
    {
        leftImg.setImageDrawable(drawable);
        leftImg.setVisibility(View.VISIBLE);
        leftTV.setVisibility(View.GONE);
        leftShowType = 1;
    }

    /**
     * 设置右侧图标
     * 
     * @param resId
     */
    public void setRightResource(int resId)
    {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(View.VISIBLE);
        rightTV.setVisibility(View.GONE);
        rightShowType = 1;
    }

    /**
     * 设置右侧图标
     * 
     * @param drawable
     */
    public void setRightImageDrawable(Drawable drawable)
    {
        rightImg.setImageDrawable(drawable);
        rightImg.setVisibility(View.VISIBLE);
        rightTV.setVisibility(View.GONE);
        rightShowType = 1;
    }

    /******************************** 对外方法(结束) ********************************/
    /**
     * @return the leftTV
     */
    public TextView getLeftTV()
    {
        // The getters return the view objects themselves, so callers can style them directly; all
        // of them are null when the bar is built in edit mode.
        return leftTV;
    }

    /**
     * @return the rightTV
     */
    public TextView getRightTV()
    {
        return rightTV;
    }

    /**
     * @return leftImg 左边的ImageView
     */
    public ImageView getLeftImg()
    {
        return leftImg;
    }

    /**
     * @return rightImg 右边的ImageView
     */
    public ImageView getRightImg()
    {
        return rightImg;
    }

}
