package com.cynonex.dsktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 区域下拉弹窗的适配器: one text row per area name.
 */
public class PopAreasAdapter extends BaseAdapter {

    private List<String> lstData;
    private LayoutInflater listContainer;

    /**
     * The list is kept by reference; the caller refills it and calls notifyDataSetChanged.
     */
    public PopAreasAdapter(Context context, List<String> data) {
        this.lstData = data;
        listContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Object getItem(int position) {
        return lstData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvText;
        if (convertView == null) {
            convertView = listContainer.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        tvText = (TextView) convertView.findViewById(android.R.id.text1);
        tvText.setText(lstData.get(position));
        return convertView;
    }
}
