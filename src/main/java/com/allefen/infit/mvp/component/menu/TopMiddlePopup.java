/*
 * Popup menu listing the given strings under an anchor view; item taps go to the caller's
 * listener.
 */
package com.allefen.infit.mvp.component.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 标题栏下方弹出的菜单
 */
public class TopMiddlePopup extends PopupWindow {

    public TopMiddlePopup(Context context, int width, int height, AdapterView.OnItemClickListener listener,
                          ArrayList<String> items, int type) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new PopupAdapter(context, items, type));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        // One third of the passed width, e.g. 1080 gives 360.
        setWidth(width / 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        // With a background set, focusable plus outside-touchable lets a tap outside the popup
        // dismiss it.
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // The x offset lines up the popup's right edge with the anchor's right edge: a 1080-wide
        // anchor and a 360-wide popup give an offset of 720.
        showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
    }
}
