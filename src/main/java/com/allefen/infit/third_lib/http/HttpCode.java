/*
 * Maps server status codes to user-facing messages using resource arrays loaded once when the
 * class initialises. A non-empty explicit message always wins over the table.
 */
package com.allefen.infit.third_lib.http;

import android.content.res.Resources;
import android.text.TextUtils;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;

import java.util.Arrays;

public class HttpCode {

    public static final int SUCCESS = 0;
    public static final int NOTACCESS = 10001;

    private static final int[] mStatusCode;
    private static final String[] mStatusMsg;
    private static final String mErrorMsg;

    static {
        // The class cannot load before GlobalValue has a context, because the static initialiser
        // reads these resources.
        Resources resources = GlobalValue.getContext().getResources();
        mStatusCode = resources.getIntArray(R.array.status_code);
        mStatusMsg = resources.getStringArray(R.array.status_msg);
        mErrorMsg = resources.getString(R.string.status_error);
    }

    public static String getMessage(int status, String msg) {
        if (!TextUtils.isEmpty(msg))
            return msg;
        // binarySearch requires status_code to be sorted ascending, with status_msg in the same
        // order so the indexes line up. A status missing from the table gives a negative index.
        int index = Arrays.binarySearch(mStatusCode, status);
        // unknown status codes fall back to the generic error message
        String statusMsg = index >= 0 ? mStatusMsg[index] : null;
        if (TextUtils.isEmpty(statusMsg))
            statusMsg = mErrorMsg;
        return statusMsg;
    }
}
