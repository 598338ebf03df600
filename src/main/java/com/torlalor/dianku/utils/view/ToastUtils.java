/*
 * Shows short toasts: either the default text toast or a custom centered one with an icon above
 * the text.
 */
package com.torlalor.dianku.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示信息
 * 
 */
public class ToastUtils
{
    /**
     * 显示文字提示
     */
    public static void show(Context context, String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示带图标的提示，图标在文字上方，居中显示
     */
    public static void show(Context context, String msg, int imgId)
    {
        // makeText supplies a Toast with the short duration. setView then replaces its default
        // view, so msg is shown by the TextView below.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The system toast_frame background keeps the custom view looking like a standard toast.
        layout.setBackgroundResource(android.R.drawable.toast_frame);

        ImageView img = new ImageView(context);
        img.setImageResource(imgId);
        layout.addView(img);

        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
