/*
 * Renders cart orders in a ListView and tracks which rows are highlighted. Each list entry is a
 * map with an Order under "MainOrder" and an optional ArrayList of Order under "SubOrder". getView
 * draws the main order's name, price line, orderer and subtotal, and hands any sub-orders to an
 * OrderDetailView. Highlighting comes from the public isSelected map, keyed by position. The
 * constructor and setUnSelected fill it with false for every current row, and callers flip entries
 * directly.
 */
package com.cynonex.dsktvorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.widge.OrderDetailView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopcarAdapter extends BaseAdapter {

	public final class ViewHolder {
		public TextView tvMatterName;
		public TextView tvOrderman;
		public TextView tvPrice;
		public TextView tvTotal;
		public OrderDetailView vSubOrder;
		public ImageView ivPresentTag;
	}

	// 文本资源
	private List<Map<String, Object>> listOrders;
	private LayoutInflater listContainer;
	private int itemViewResoutce;
	private Context context;
	
	/**
	 * getView unboxes the value for each position it shows, so every shown position needs an
	 * entry. Call setUnSelected again after rows are added.
	 */
	public Map<Integer, Boolean> isSelected;

	public ShopcarAdapter(Context context, List<Map<String, Object>> Orders,
			int itemViewResoutce) {
		this.context = context;
		this.listOrders = Orders;
		this.itemViewResoutce = itemViewResoutce;
		listContainer = LayoutInflater.from(this.context);
		
		isSelected = new HashMap<Integer, Boolean>();
		setUnSelected();
	}

	@Override
	public int getCount() {
		return listOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return listOrders.get(position);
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
			viewHolder.tvMatterName = (TextView) convertView
					.findViewById(R.id.shopcar_order_name);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.shopcar_order_price);
			viewHolder.tvOrderman = (TextView) convertView
					.findViewById(R.id.shopcar_order_man);
			viewHolder.tvTotal = (TextView) convertView
					.findViewById(R.id.shopcar_order_total);
			viewHolder.vSubOrder = (OrderDetailView) convertView
					.findViewById(R.id.shopcar_suborder_detail);
			viewHolder.ivPresentTag = (ImageView) convertView
					.findViewById(R.id.shopcar_order_presenttag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The map values are typed Object, so these casts need an Order and an ArrayList of Order
		// under these keys; any other type throws ClassCastException here.
		Order aOrder = (Order) listOrders.get(position).get("MainOrder");
		ArrayList<Order> arrSubOrder = (ArrayList<Order>) listOrders
				.get(position).get("SubOrder");

		// Names over 8 characters get the smaller size: a 9-character name renders at 12, an
		// 8-character one at 18. Both branches set the size because recycled rows keep their last
		// one.
		if (aOrder.getMatterName().length() > 8) {
			viewHolder.tvMatterName.setTextSize(12);
		} else
			viewHolder.tvMatterName.setTextSize(18);

		viewHolder.tvMatterName.setText(aOrder.getMatterName());
		// With price "12", unit "bottle" and count "3" this reads "¥12/bottle x 3". The values are
		// shown as stored and are not computed.
		viewHolder.tvPrice.setText("¥" + aOrder.getSellPrice()
				+ "/" + aOrder.getUnit() + " x " + aOrder.getSellNum());
		

		int ordertype = StringUtil.toInt(aOrder.getOrderType());
		// Types 5, 6 and 7 colour the subtotal red and add the present name; only type 5 also
		// shows the present tag. Every branch sets the tag's visibility because a recycled row may
		// still show it.
		if (ordertype == 5
				|| ordertype == 6
				|| ordertype == 7) {
			viewHolder.tvTotal.setTextColor(Color.RED);
			viewHolder.tvOrderman.setText("点单人:" + aOrder.getUserName()
					+ " 赠送人:" + aOrder.getPresentName());
			if (ordertype == 5) {
				viewHolder.ivPresentTag.setVisibility(View.VISIBLE);
			}
			else
				viewHolder.ivPresentTag.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.tvTotal.setTextColor(Color.GRAY);
			viewHolder.tvOrderman.setText("点单人:" + aOrder.getUserName());
			viewHolder.ivPresentTag.setVisibility(View.INVISIBLE);
		}

		viewHolder.tvTotal.setText("小计:" + "¥"
				+ aOrder.getSellMoney());

		// GONE rather than INVISIBLE, so rows without sub-orders reserve no space for the detail
		// view.
		if (arrSubOrder != null && arrSubOrder.size() > 0) {
			viewHolder.vSubOrder.setOrders(arrSubOrder);
			viewHolder.vSubOrder.setVisibility(View.VISIBLE);
		} else
			viewHolder.vSubOrder.setVisibility(View.GONE);

		if (isSelected.get(position)) {
			convertView.setBackgroundResource(R.drawable.bg_listitem_yellow);
		}
		else {
			convertView.setBackgroundResource(R.drawable.sl_shopcar_order);
		}
		
		return convertView;
	}

	public void setUnSelected() {
		isSelected.clear();
		for (int i = 0; i < listOrders.size(); i++) {// 不选中
	            isSelected.put(i, false);
	    }
	}
	
	/**
	 * Removes by map equality and leaves isSelected as it is, so its flags stay keyed to the
	 * positions from before the removal. The adapter is not notified here.
	 */
	public void delItem(Collection<Map<String, Object>> rows) {
		listOrders.removeAll(rows);
	}
}
