package com.cynonex.dsktvorder.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.utils.StringUtil;

import java.util.ArrayList;

/**
 * 子订单明细: the sub-orders of a main order (set meal / example contents), one TextView row per
 * order, e.g. "啤酒 x6瓶 (冰)". It does not scroll and its rows take no clicks or focus, so the
 * list row it sits in keeps its own click and long click.
 */
public class OrderDetailView extends LinearLayout {

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 设置子订单: replaces all rows; an empty or null list leaves the view GONE.
     */
    public void setOrders(ArrayList<Order> orders) {
        // The rows are rebuilt on every call, so a reused list row never keeps rows from an
        // earlier order.
        removeAllViews();
        if (orders == null || orders.isEmpty()) {
            setVisibility(GONE);
        } else {
            for (Order aOrder : orders) {
                StringBuilder text = new StringBuilder();
                // E.g. name "啤酒", count 6 and unit "瓶" give "啤酒 x6瓶".
                text.append(aOrder.getMatterName()).append(" x").append(aOrder.getSellNum());
                if (!StringUtil.isEmpty(aOrder.getUnit())) {
                    text.append(aOrder.getUnit());
                }
                if (!StringUtil.isEmpty(aOrder.getMatterTypeStr())) {
                    text.append(" (").append(aOrder.getMatterTypeStr()).append(")");
                }
                TextView tvRow = new TextView(getContext());
                tvRow.setText(text.toString());
                // The one-argument setTextSize uses sp, so this text follows the user's font
                // scale.
                tvRow.setTextSize(14);
                tvRow.setTextColor(Color.GRAY);
                tvRow.setClickable(false);
                tvRow.setFocusable(false);
                addView(tvRow);
            }
            setVisibility(VISIBLE);
        }
        // The list row measures again after its rows change.
        requestLayout();
    }
}
