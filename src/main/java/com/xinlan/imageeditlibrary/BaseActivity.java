/*
 * A base activity whose only addition is a static builder for a loading dialog.
 */
package com.xinlan.imageeditlibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    // 加载中对话框, not shown yet
    public static Dialog getLoadingDialog(Context context, int textRes, boolean cancelable) {
        // Returns the dialog built but not shown; the caller shows and dismisses it. textRes is a
        // string resource id.
        return new AlertDialog.Builder(context)
                .setMessage(textRes)
                .setView(new ProgressBar(context))
                .setCancelable(cancelable)
                .create();
    }
}
