/*
 * Base for the app's dialog fragments: the constructor applies the dialog theme, onCreateView
 * removes the title bar and turns off closing by touching outside, and onStart positions the
 * window using the gravity a subclass stored through setGravity. Subclasses supply the view and
 * must implement the OK and cancel action setters.
 */
package com.allefen.infit.mvp.component.dialog;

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

import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseDialog extends DialogFragment {

    /**
     * 对话框显示的位置
     */
    private int mGravity;

    public CallBackLinstener getCallBackLinstener() {
        return callBackLinstener;
    }

    public void setCallBackLinstener(CallBackLinstener callBackLinstener) {
        this.callBackLinstener = callBackLinstener;
    }

    public CallBackLinstener callBackLinstener;


    /**
     * Read only in onStart, so it must be set before the dialog starts; left unset, the int
     * default 0 means no gravity flags.
     */
    protected void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {

    }

    public BaseDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
    }

    /**
     * Each subclass decides what the Integer handed to these consumers means and whether it uses
     * them at all.
     */
    public abstract void setActionOK(final Consumer<Integer> actionOK);

    public abstract void setActionCancel(final Consumer<Integer> actionCancel);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface DialogCallBack {
        void callBack(String... params);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only BOTTOM stretches the window to full width; other gravities keep the width the theme
        // gives.
        params.gravity = mGravity;
        if (Gravity.BOTTOM == mGravity) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(params);
        //透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
