package com.cynonex.dsktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;

import java.util.List;
import java.util.Map;

/**
 * 分组列表的适配器 (SettingActivity). One adapter row per item, so positions 0..n-1 are the items
 * themselves; a group title is not a row but is shown above the first item of its group. The items
 * are split evenly over the groups (4 items, 2 titles: 2 + 2). Each item's text is map "text1".
 */
public class RoundAdapte extends BaseAdapter {

    /**
     * Holder cached in each row's tag.
     */
    public static class ViewHolder {
        public TextView tvHeader;
        public TextView tvTitle;
    }

    private List<Map<String, Object>> lstItems;
    private List<String> lstHeaders;
    private LayoutInflater listContainer;

    public RoundAdapte(List<Map<String, Object>> items, Context context, List<String> groupHeaders) {
        this.lstItems = items;
        this.lstHeaders = groupHeaders;
        listContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lstItems.size();
    }

    @Override
    public Object getItem(int position) {
        return lstItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 每组的条目数: items spread evenly over the titles, rounded up. */
    private int getItemsPerGroup() {
        // No titles: the whole list is one group and getView never shows a title.
        if (lstHeaders.size() == 0) {
            return lstItems.size();
        }
        // Rounded-up division: 5 items over 2 titles gives (5 + 1) / 2 = 3, so the groups hold 3
        // and 2. It is 0 only for an empty list, when getView is not called.
        return (lstItems.size() + lstHeaders.size() - 1) / lstHeaders.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is the title view above the item view; the title is hidden when unused.
            LinearLayout llytRow = new LinearLayout(parent.getContext());
            llytRow.setOrientation(LinearLayout.VERTICAL);
            viewHolder = new ViewHolder();
            View vHeader = listContainer.inflate(R.layout.listitem_round_header, llytRow, false);
            View vItem = listContainer.inflate(R.layout.listitem_round, llytRow, false);
            llytRow.addView(vHeader);
            llytRow.addView(vItem);
            // Taps on the title do nothing, rather than acting as the item below it.
            vHeader.setClickable(true);
            viewHolder.tvHeader = (TextView) vHeader.findViewById(R.id.round_tv_header);
            viewHolder.tvTitle = (TextView) vItem.findViewById(R.id.round_tv_title);
            convertView = llytRow;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int perGroup = getItemsPerGroup();
        // With 3 per group, position 4 is in group 1 and, since 4 % 3 = 1, shows no title.
        int group = position / perGroup;
        View vHeader = ((ViewGroup) convertView).getChildAt(0);
        // Rounding up can leave fewer groups than titles: 4 items over 3 titles gives 2 per group,
        // so the third title never shows.
        if (position % perGroup == 0 && group < lstHeaders.size()) {
            viewHolder.tvHeader.setText(lstHeaders.get(group));
            vHeader.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so an item without a title leaves no gap; recycled rows must be
            // reset here.
            vHeader.setVisibility(View.GONE);
        }

        Object text = lstItems.get(position).get("text1");
        viewHolder.tvTitle.setText(text == null ? "" : text.toString());
        return convertView;
    }
}
