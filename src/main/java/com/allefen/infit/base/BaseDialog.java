/*
 * Common base for the app's DialogFragments: it applies the dialog theme, removes the title bar
 * and blocks closing by a touch outside. At start it positions the window by the gravity a
 * subclass set, spans the full width at the bottom and gives it a transparent background.
 * Subclasses supply the OK and cancel actions.
 */
package com.allefen.infit.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.allefen.infit.R;
import com.allefen.infit.common.CallBackLinstener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.functions.Action1;

public abstract class BaseDialog extends DialogFragment {

    public CallBackLinstener callBackLinstener;

    public CallBackLinstener getCallBackLinstener() {
        return callBackLinstener;
    }

    public void setCallBackLinstener(CallBackLinstener callBackLinstener) {
        this.callBackLinstener = callBackLinstener;
    }

    public abstract void setActionOK(Action1<Void> onActionListener);

    public abstract void setActionCancel(Action1<Void> onActionListener);

    /**
     * Stays 0, which is Gravity.NO_GRAVITY, unless a subclass calls setGravity before onStart
     * applies it.
     */
    private int mGravity;

    protected void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {
    }

    public BaseDialog() {
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Fragment's default onCreateView returns null, so this returns null unless a subclass
        // supplies a view; the title and outside-touch settings still apply.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = mGravity;
        // Only bottom dialogs are widened to match the parent width; the others keep the width
        // from the theme.
        if (Gravity.BOTTOM == mGravity) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public interface DialogCallBack {
        void callBack(String... result);
    }
}
