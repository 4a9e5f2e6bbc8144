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
 * 口味多选列表的适配器 (TasteActivity): a name and a CheckBox per row. The selection lives in the
 * static mapIsSelected by position; the activity toggles it on item click and reads it back.
 */
public class ListViewCheckBoxAdapter extends BaseAdapter {

    /**
     * Selection by row position. Filled with false for every row when the adapter is built, since
     * TasteActivity unboxes it for every row.
     */
    public static Map<Integer, Boolean> mapIsSelected = new HashMap<Integer, Boolean>();

    /**
     * Holder cached in each row's tag; the activity takes it from the clicked view.
     */
    public static class ViewHolder {
        public TextView tvName;
        public CheckBox cbSelected;
    }

    private List<String> lstData;
    private LayoutInflater listContainer;
    private int itemViewResource;

    public ListViewCheckBoxAdapter(Context context, List<String> data, int itemViewResource) {
        this.lstData = data;
        this.itemViewResource = itemViewResource;
        listContainer = LayoutInflater.from(context);
        // The map is static and shared: a new adapter wipes the selection of any earlier one, so
        // only one taste list may be live at a time.
        mapIsSelected.clear();
        for (int i = 0; i < lstData.size(); i++) {
            mapIsSelected.put(i, false);
        }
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
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.taste_tv_name);
            viewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.taste_cb_select);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows come back with the holder set in the branch above, so the views are
            // looked up once per row view.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(lstData.get(position));
        // Unboxes the entry: a row added to lstData after construction has none and would throw
        // NullPointerException.
        viewHolder.cbSelected.setChecked(mapIsSelected.get(position));
        return convertView;
    }
}
