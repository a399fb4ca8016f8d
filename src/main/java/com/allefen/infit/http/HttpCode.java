/*
 * Turns numeric status codes into user-facing messages, using resource arrays loaded once when the
 * class is first used. The Application instance must already exist at that point.
 */
package com.allefen.infit.http;

import android.content.res.Resources;
import android.text.TextUtils;

import com.allefen.infit.Application;
import com.allefen.infit.R;

import java.util.Arrays;

public class HttpCode {

    public static final int SUCCESS = 0;
    public static final int NOTACCESS = 10001;

    /**
     * Must be sorted ascending for the binary search below, and each entry's index must match its
     * message in mStatusMsg.
     */
    private static final int[] mStatusCode;

    private static final String[] mStatusMsg;

    private static final String mErrorMsg;

    /**
     * static block code
     * Set static variable
     */
    static {
        Resources res = Application.getInstance().getResources();
        mStatusCode = res.getIntArray(R.array.status_code);
        mStatusMsg = res.getStringArray(R.array.status_msg);
        mErrorMsg = res.getString(R.string.status_error);
    }

    /**
     * A non-empty message is returned unchanged. Only a null or empty one is replaced, first by
     * the table entry and then by the generic error text.
     */
    public static String getMessage(int statusCode, String message) {
        if (TextUtils.isEmpty(message)) {
            // binarySearch returns a negative index for a code that is not in the table. That
            // case, like an index past the end of mStatusMsg, yields null and then falls through
            // to mErrorMsg.
            int firstRS = Arrays.binarySearch(mStatusCode, statusCode);
            message = firstRS >= 0 && firstRS < mStatusMsg.length ? mStatusMsg[firstRS] : null;
            if (TextUtils.isEmpty(message)) {
                message = mErrorMsg;
            }
        }
        return message;
    }
}
