/*
 * Feeds a ListView with label and value rows: each list entry is a map whose "ShowTitle" and
 * "ShowValue" strings go into two TextViews of the inflated row layout. The adapter keeps the
 * caller's list itself, so rows change by editing that list and then notifying the adapter.
 * getView reuses row views through a holder stored in the view's tag.
 */
package com.cynonex.dsktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;

import java.util.List;
import java.util.Map;

/**
 * 查询资源价格的适配器
 */

public class SearchPriceAdapter extends BaseAdapter {

    /**
     * Caches the row's two TextViews so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        public TextView tvShowTittle;
        public TextView tvShowValue;
    }

    // 文本资源
    private List<Map<String, String>> arrPrice;
    private LayoutInflater listContainer;
    /**
     * The row layout must contain the ids search_price_tittle and search_price_value, or the
     * holder fields are null.
     */
    private int itemViewResoutce;
    private Context context;

    public SearchPriceAdapter(Context context,
                              List<Map<String, String>> priceInfo, int itemViewResoutce) {
        this.context = context;
        this.arrPrice = priceInfo;
        this.itemViewResoutce = itemViewResoutce;
        listContainer = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return arrPrice.size();
    }

    @Override
	public Object getItem(int position) {
        return arrPrice.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = listContainer.inflate(itemViewResoutce, null);
            viewHolder = new ViewHolder();

            viewHolder.tvShowTittle = (TextView) convertView
                    .findViewById(R.id.search_price_tittle);
            viewHolder.tvShowValue = (TextView) convertView
                    .findViewById(R.id.search_price_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A missing "ShowTitle" key shows as "null : " because of string concatenation.
        Map<String, String> aMap = (Map<String, String>) getItem(position);
        viewHolder.tvShowTittle
                .setText(aMap.get("ShowTitle") + " : ");
        viewHolder.tvShowValue.setText(aMap.get("ShowValue"));

        return convertView;
    }

}
