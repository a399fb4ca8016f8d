/*
 * An AppCompatEditText that adds only getInputText, which returns the current text as a String
 * without trimming, unlike FormChoose.getEditContent.
 */
package com.allefen.infit.mvp.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class FormInput extends AppCompatEditText {

    public FormInput(Context context) {
        super(context);
    }

    public FormInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getInputText(){
        return getText().toString();
    }
}
