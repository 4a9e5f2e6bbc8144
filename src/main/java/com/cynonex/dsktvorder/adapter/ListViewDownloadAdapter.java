package com.cynonex.dsktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载菜单列表的适配器 (DownloadActivity): per row the "DownloadName", the last "DownloadTime" and a
 * CheckBox. The selection lives in the static mapIsSelected by position; the activity toggles it
 * on item click and reads rows 0 to 3 when the download starts.
 */
public class ListViewDownloadAdapter extends BaseAdapter {

    /**
     * Selection by row position. Filled with false for every row when the adapter is built;
     * DownloadActivity then calls selectAll so every row starts selected.
     */
    public static Map<Integer, Boolean> mapIsSelected = new HashMap<Integer, Boolean>();

    /**
     * Holder cached in each row's tag; the activity takes it from the clicked view.
     */
    public static class ViewHolder {
        public TextView tvName;
        public TextView tvTime;
        public CheckBox cbSelected;
    }

    private List<Map<String, String>> lstData;
    private LayoutInflater listContainer;
    private int itemViewResource;

    public ListViewDownloadAdapter(Context context, List<Map<String, String>> data, int itemViewResource) {
        this.lstData = data;
        this.itemViewResource = itemViewResource;
        listContainer = LayoutInflater.from(context);
        // Static and shared: building another download adapter resets every selection, including
        // an earlier selectAll.
        mapIsSelected.clear();
        for (int i = 0; i < lstData.size(); i++) {
            mapIsSelected.put(i, false);
        }
    }

    /**
     * 全选: marks every row selected and redraws.
     */
    public void selectAll() {
        // Covers only the rows present now; rows appended later stay without an entry.
        for (int i = 0; i < lstData.size(); i++) {
            mapIsSelected.put(i, true);
        }
        // Redraws the visible rows so their CheckBoxes show the new state.
        notifyDataSetChanged();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = listContainer.inflate(itemViewResource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.download_tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.download_tv_time);
            viewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.download_cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> aMap = lstData.get(position);
        // Each row map needs the keys "DownloadName" and "DownloadTime"; a missing key gives a
        // null text, shown as empty.
        viewHolder.tvName.setText(aMap.get("DownloadName"));
        // Empty until the item has been downloaded once.
        viewHolder.tvTime.setText(aMap.get("DownloadTime"));
        // Unboxes the entry, so every position must have one; the constructor guarantees that for
        // the rows it saw.
        viewHolder.cbSelected.setChecked(mapIsSelected.get(position));
        return convertView;
    }
}
