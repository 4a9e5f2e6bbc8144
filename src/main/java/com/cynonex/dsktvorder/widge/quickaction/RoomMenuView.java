package com.cynonex.dsktvorder.widge.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 包厢弹出菜单: the five room actions in a popup under (or above) the tapped room cell. The
 * action ids are MainActivity's ID_ORDER..ID_EMPTY (1..5); pos is 0..4 in the same order. A
 * pick closes the menu and then calls the listener; a tap outside just closes it. Rows are
 * built in code.
 */
public class RoomMenuView extends PopupWindow {

    public interface OnRoomMenuItemClickListener {
        void onItemClick(RoomMenuView source, int pos, int actionId);
    }

    /**
     * Index-aligned with ACTION_TITLES: pos indexes both arrays, so they must keep the same length
     * and order.
     */
    private static final int[] ACTION_IDS = { 1, 2, 3, 4, 5 };
    private static final String[] ACTION_TITLES = { "点单", "赠送", "消费查询", "开房", "空置" };

    private OnRoomMenuItemClickListener onActionItemClickListener;

    public RoomMenuView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout llytRoot = new LinearLayout(context);
        llytRoot.setOrientation(LinearLayout.VERTICAL);
        llytRoot.setBackgroundColor(0xEE333333);
        for (int i = 0; i < ACTION_IDS.length; i++) {
            // A final copy per row, so each listener reports its own position.
            final int pos = i;
            TextView tvItem = new TextView(context);
            tvItem.setText(ACTION_TITLES[i]);
            tvItem.setTextSize(18);
            tvItem.setTextColor(Color.WHITE);
            tvItem.setGravity(Gravity.CENTER);
            // Padding is in dp scaled by density: at density 2.0, 24 and 10 become 48 and 20
            // pixels.
            tvItem.setPadding((int) (24 * density), (int) (10 * density), (int) (24 * density), (int) (10 * density));
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the callback, so the menu is already gone when the listener
                    // runs, even if the listener throws.
                    dismiss();
                    if (onActionItemClickListener != null) {
                        onActionItemClickListener.onItemClick(RoomMenuView.this, pos, ACTION_IDS[pos]);
                    }
                }
            });
            llytRoot.addView(tvItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(llytRoot);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input, such as Back, while it shows.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets an outside tap close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnActionItemClickListener(OnRoomMenuItemClickListener listener) {
        this.onActionItemClickListener = listener;
    }

    /**
     * 显示菜单, anchored to the tapped view (below it, or above when there is no room below).
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
