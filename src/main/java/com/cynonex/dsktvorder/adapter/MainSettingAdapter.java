package com.cynonex.dsktvorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 主界面右侧设置列表的适配器: one text row per entry; positions are the entries themselves (no
 * header rows).
 */
public class MainSettingAdapter extends PopupAdapter {

    public MainSettingAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super reuses or inflates the simple_list_item_1 row and sets its text; only the
        // background is added here, on every call.
        View row = super.getView(position, convertView, parent);
        // A pressed-state background, because MainActivity.onDown presses the row by hand.
        row.setBackgroundResource(android.R.drawable.list_selector_background);
        return row;
    }
}
