/*
 * Lists ordered items, each row bound from a map: the main order fills the name, price, orderer
 * and subtotal texts, and its sub-orders go to an OrderDetailView in the same row. Name text size,
 * subtotal colour and a present tag change with the name length and the order type.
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
import java.util.List;
import java.util.Map;

/**
 * 每项绑定2个数据源，一个是订单，一个是子订单，子订单是已点项目的子项，由订单明细构成
 */
public class SearchOrderedAdapter extends BaseAdapter{
	
	private Context context;
	private List<Map<String, Object>> listOrders;
	private int itemViewResoutce;
	private LayoutInflater listContainer;
	public SearchOrderedAdapter(Context context,
			List<Map<String, Object>> Orders, int itemViewResoutce) {
		this.context = context;
		listOrders = Orders;
		this.itemViewResoutce = itemViewResoutce;
		listContainer = LayoutInflater.from(this.context);
	}
	
	public final class ViewHolder {
		public TextView tvMatterName;
		public TextView tvPrice;
		public TextView tvOrderman;
		public TextView tvTotal;
		public OrderDetailView vSubOrder;
		public ImageView ivPresentTag;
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
			convertView=listContainer.inflate(this.itemViewResoutce, null);
			viewHolder = new ViewHolder();
			viewHolder.tvMatterName = (TextView) convertView
					.findViewById(R.id.search_order_name);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.search_order_price);
			viewHolder.tvOrderman = (TextView) convertView
					.findViewById(R.id.search_order_man);
			viewHolder.tvTotal = (TextView) convertView
					.findViewById(R.id.search_order_total);
			viewHolder.vSubOrder = (OrderDetailView) convertView
					.findViewById(R.id.search_order_suborder);
			viewHolder.ivPresentTag = (ImageView) convertView
					.findViewById(R.id.search_order_presenttag);
			convertView.setTag(viewHolder);
		} else {
			// Re-measures the recycled row because the name's text size and the sub-order contents
			// change per item.
			convertView.forceLayout();
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Order aOrder;
		ArrayList<Order> arrSubOrder;
		// Keys "MainOrder" and "SubOrder" must be present; a missing main order makes the next
		// line throw NullPointerException.
		aOrder=(Order) listOrders.get(position).get("MainOrder"); 
		arrSubOrder = (ArrayList<Order>) listOrders.get(position).get("SubOrder");
		// A 9-character name drops to size 12; 8 or fewer characters use 18.
		if (aOrder.getMatterName().length() > 8) {
			viewHolder.tvMatterName.setTextSize(12);
		} else {
			viewHolder.tvMatterName.setTextSize(18);
		}
		viewHolder.tvMatterName.setText(aOrder.getMatterName());
		// Price 12, unit "cup" and count 3 show as "￥12/cupx3".
		viewHolder.tvPrice.setText("￥" + aOrder.getSellPrice() + "/"
				+ aOrder.getUnit() + "x" + aOrder.getSellNum());
		viewHolder.tvOrderman.setText(new StringBuilder()
				.append(aOrder.getOrderTime()).append(" 点单人:")
				.append(aOrder.getUserName()).toString()); 
		// A numeric money value gets the subtotal prefix; anything else is shown as is.
		if (StringUtil.isFloatNumeric(aOrder.getSellMoney())) {
			viewHolder.tvTotal.setText("小计:¥"+aOrder.getSellMoney());
		}else {
			viewHolder.tvTotal.setText(aOrder.getSellMoney());
		}
		int ordertype=StringUtil.toInt(aOrder.getOrderType());
		// Types 5, 6 and 7 show the total in red and only type 5 shows the present tag; colour and
		// tag are set in every branch because rows are recycled.
		if (ordertype==5 || ordertype==6 || ordertype==7) {
			viewHolder.tvTotal.setTextColor(Color.RED);
			if (ordertype==5) {
				viewHolder.ivPresentTag.setVisibility(View.VISIBLE);
			}else {
				viewHolder.ivPresentTag.setVisibility(View.INVISIBLE);
			}
		}else {
			viewHolder.tvTotal.setTextColor(Color.GRAY);
			viewHolder.ivPresentTag.setVisibility(View.INVISIBLE);			
		}
		// Hands this item's sub-orders to the row's detail view on every bind.
		viewHolder.vSubOrder.setOrders(arrSubOrder); 
		return convertView;
	}

}
