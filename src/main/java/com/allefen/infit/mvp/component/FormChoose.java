/*
 * Shows a title label above a text field, taking the title and the hint from the FormChoose
 * styleable. The attributes are read and recycled before view_form_choose is inflated and bound,
 * and then both views are filled. setEditContent writes the field and getEditContent reads it
 * back.
 */
package com.allefen.infit.mvp.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.infit.R;

public class FormChoose extends LinearLayout {
    @BindView(R.id.view_form_input_title)
    TextView mViewFormInputTitle;
    @BindView(R.id.view_form_input_edit)
    TextView mViewFormInputEdit;


    public FormChoose(Context context) {
        super(context);
        init(null, 0);
    }

    public FormChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FormChoose(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FormChoose, defStyle, 0);

        // Index 1 is the title and 0 the hint. Both are copied out as Strings, so recycling right
        // afterwards loses nothing.
        String title = a.getString(1);
        String hint = a.getString(0);
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.view_form_choose, this);
        ButterKnife.bind(this);

        mViewFormInputTitle.setText(title);
        mViewFormInputEdit.setHint(hint);
    }


    public void setEditContent(String content){
        mViewFormInputEdit.setText(content);
    }

    public String getEditContent(){
        // Leading and trailing whitespace is trimmed, so blank input reads as an empty string.
        return mViewFormInputEdit.getText().toString().trim();
    }
}
