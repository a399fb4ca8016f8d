/*
 * Shows a titled form row whose value sits in a TextView. init reads title and hint from the
 * styled attributes and recycles them before inflating view_form_choose into itself. It then binds
 * the two TextViews and applies the title and hint. setEditContent writes the value;
 * getEditContent reads it back with the whitespace trimmed.
 */
package com.allefen.infit.view;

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
        //属性设置
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FormChoose, defStyle, 0);
        // Indices 0 and 1 are the first two FormChoose styleable attributes, and either can be
        // null when the attribute is not set.
        String title = a.getString(0);
        String hint = a.getString(1);
        //资源回收
        a.recycle();
        //基础布局设置
        LayoutInflater.from(getContext()).inflate(R.layout.view_form_choose, this);
        // Binding must follow the inflate, or the required view lookups fail.
        ButterKnife.bind(this);
        mViewFormInputTitle.setText(title);
        mViewFormInputEdit.setHint(hint);
    }

    public void setEditContent(String content) {
        mViewFormInputEdit.setText(content);
    }

    /**
     * Trims the text, so "  5kg " returns "5kg" and a value of only spaces returns "".
     */
    public String getEditContent() {
        return mViewFormInputEdit.getText().toString().trim();
    }
}
