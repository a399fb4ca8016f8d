/*
 * Shows a list of strings as single-text rows for an AdapterView, inflating a row only when no
 * recycled row is offered and otherwise reusing the TextView kept in the row's tag. The type
 * passed to the constructor decides the text alignment of every row.
 */
package com.allefen.infit.mvp.component.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allefen.infit.R;

import java.util.ArrayList;

public class PopupAdapter extends BaseAdapter {
    private Context myContext;
    /**
     * Held by reference as passed in, not copied, so later changes to this list appear once the
     * view is refreshed; it must not be null.
     */
    private ArrayList<String> myItems;
    private LayoutInflater inflater;
    /**
     * Alignment code: 0 centres, 1 aligns left, 2 aligns right, and any other value keeps the
     * layout's own gravity.
     */
    private int myType;

    public PopupAdapter(Context context, ArrayList<String> items, int type) {
        myContext = context;
        myItems = items;
        myType = type;
        inflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return myItems.size();
    }

    @Override
    public String getItem(int position) {
        return myItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupHolder holder = null;
        if (null == convertView) {
            holder = new PopupHolder();
            // Gravity is set only here, on first inflation; recycled rows keep it, which works
            // because myType never changes for an adapter.
            convertView = inflater.inflate(R.layout.top_popup_item, null);
            holder.itemNameTv = ((TextView) convertView.findViewById(R.id.popup_tv));
            if (myType == 0) {
                holder.itemNameTv.setGravity(Gravity.CENTER);
            } else if (myType == 1) {
                holder.itemNameTv.setGravity(Gravity.LEFT);
            } else if (myType == 2) {
                holder.itemNameTv.setGravity(Gravity.RIGHT);
            }
            convertView.setTag(holder);
        }else {
            // Recycled row: its holder was stored by the branch above, so only the text needs
            // updating below.
            holder = (PopupHolder) convertView.getTag();
        }
        String item = getItem(position);
        holder.itemNameTv.setText(item);
        return convertView;
    }

    private class PopupHolder {
        TextView itemNameTv;
    }
}
