/*
 * Static toast helpers; the resource-id overload resolves the id to text through the given context
 * and passes it to the text overload.
 */
package com.alibaba.livecloud.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static Toast toast;

    public static void showToast(final Context context, final String text){

    }

    public static void showToast(final Context context, final int resourceTextId){
        showToast(context, context.getString(resourceTextId));
    }
}
