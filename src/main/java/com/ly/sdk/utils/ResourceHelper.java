/*
 * Shows a long toast of a string resource given by its dotted name.
 */
package com.ly.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ResourceHelper {

    /**
     * Shows the string resource named as "R.string.name".
     */
    public static void showTip(Context context, String resName) {
        // Keeps only the text after the last dot, so "R.string.ly_tip" becomes "ly_tip"; with no
        // dot lastIndexOf is -1 and the whole name is used.
        String name = resName.substring(resName.lastIndexOf('.') + 1);
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }
}
