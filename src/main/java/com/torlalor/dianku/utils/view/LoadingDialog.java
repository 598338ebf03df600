/*
 * Shows a modal loading spinner through one static AlertDialog shared by every caller. showDialog
 * first dismisses any previous dialog, then inflates the spinner layout and starts its frame
 * animation, and a dismiss listener stops that animation. dismissDialog does nothing while the
 * given activity is finishing; otherwise it dismisses the dialog and clears the shared reference.
 */
package com.torlalor.dianku.utils.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torlalor.dianku.R;

/**
 * 通用加载弹出框
 * 
 */
@SuppressWarnings("deprecation")
public class LoadingDialog
{
    private static AlertDialog dialog = null;

    /**
     * 显示加载进度框
     * 
     * @param context
     */
    public static void showDialog(final Activity context)
    {
        dismissDialog(context);

        if (context == null || context.isFinishing())
        {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.load_dialog_cell, null);
        dialog = new AlertDialog.Builder(context).create();

        // setContentView runs after show, so the inflated layout replaces the content the dialog
        // sets up when it is first shown.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(view);

        ImageView loading = (ImageView) view.findViewById(R.id.waitting);
        final AnimationDrawable ad = (AnimationDrawable) loading.getBackground();
        ad.start();

        // dialog消息隐藏时停止动画
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (ad != null)
                {
                    ad.stop();
                }

            }
        });
    }

    /**
     * 取消加载框
     */
    public static void dismissDialog(Activity context)
    {
        // While the activity is finishing, the shared reference is kept and nothing is dismissed.
        // Exceptions thrown while dismissing are swallowed.
        if (context != null && context.isFinishing())
        {
            return;
        }
        try
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog.cancel();
            }
            // A dialog the user cancelled with back is let go here too.
            dialog = null;

        }
        catch (Exception e)
        {

        }
    }
}
