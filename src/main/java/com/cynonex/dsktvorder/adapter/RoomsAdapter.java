/*
 * Binds rooms to cells whose count per row is set through setNumberOfRow: with more than one per
 * row each cell shrinks to the room name, status icon and badge, otherwise all five detail lines
 * are shown. Rooms are reached through a list of numeric-string indexes into listRooms, and the
 * BadgeView on each cell is visible only when the room has an order. Its status-to-icon mapping
 * differs from ListViewRoomsAdapter for codes 16 and 22.
 */
package com.cynonex.dsktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.widge.BadgeView;

import java.util.List;

public class RoomsAdapter extends BaseAdapter {

	/**
	 * 填充布局的对象
	 */
	private LayoutInflater listContainer;
	/**
	 * 存放房间在listRooms中的索引
	 */
	private List<String> listItems;
	/**
	 * 存放房间对象
	 */
	private List<Room> listRooms;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 设置视图样式
	 */
	private int itemViewResoutce;
	
	/**
	 * 当前选中Postion
	 */
	private int curSelectPostion;
	
	/**
	 * 每行View数量，控制视图控件刷新与隐藏
	 */
	private int numberOfRow;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用的上下文,不需要在用this了
	 * @param listItems
	 *            每项对应的房间索引
	 * @param listRooms
	 *            房间数据
	 * @param itemViewResoutce
	 *            每个view的样式
	 */
	public RoomsAdapter(Context context, List<String> listItems,
			List<Room> listRooms, int itemViewResoutce) {
		this.context = context;
		listContainer = LayoutInflater.from(this.context);
		this.itemViewResoutce = itemViewResoutce;
		this.listItems = listItems;
		this.listRooms = listRooms;
		this.curSelectPostion=-1;
		// Starts in the single-cell layout with full details until setNumberOfRow is given a
		// larger value.
		this.numberOfRow=1;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ListItemView listItemView = null;

		// 获取list_item布局文件的视图
		if (convertView == null) {

			convertView = listContainer.inflate(this.itemViewResoutce, null);

			listItemView = new ListItemView();

			// 获取控件对象
			listItemView.ivRoomTag = (ImageView) convertView
					.findViewById(R.id.main_roomitem_ivTag);
			listItemView.tvOne = (TextView) convertView
					.findViewById(R.id.main_roomitem_one);
			listItemView.tvTwoLeft = (TextView) convertView
					.findViewById(R.id.main_roomitem_twoleft);
			listItemView.tvTwoRight = (TextView) convertView
					.findViewById(R.id.main_roomitem_tworight);
			listItemView.tvThreeLeft = (TextView) convertView
					.findViewById(R.id.main_roomitem_threeleft);
			listItemView.tvThreeMiddle = (TextView) convertView
					.findViewById(R.id.main_roomitem_threemiddle);
			listItemView.tvThreeRight = (TextView) convertView
					.findViewById(R.id.main_roomitem_threeright);
			listItemView.bvPoint = (BadgeView) convertView
					.findViewById(R.id.main_roomitem_badge);
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// Forces a fresh measure of the recycled view, since the name's text size may switch
			// between 12 and 16 and hidden lines may become visible.
			convertView.forceLayout();
			listItemView = (ListItemView) convertView.getTag();

		}

		// A listItems entry "4" at this position shows listRooms.get(4); a non-numeric entry
		// throws NumberFormatException.
		Room aRoom = listRooms.get(Integer.parseInt(listItems.get(position)));
        roomStatuChange(listItemView.ivRoomTag, aRoom.getRoomStatu());
		// 设置文字和图片
		listItemView.tvOne.setText(aRoom.getOneCaption());
		//判断有无消单
		if (aRoom.isExistsOrder()) {
			// Both branches are set because a recycled cell may still show the badge of the room
			// it held before.
			listItemView.bvPoint.setVisibility(View.VISIBLE);
		}else {
			listItemView.bvPoint.setVisibility(View.GONE);
		}
		//每行多于一个时只显示房间名
		if (numberOfRow>1) {
			// With 2 or more per row only the name is refreshed; INVISIBLE, unlike GONE, keeps the
			// hidden lines' space so cell heights stay the same, and their stale text is never
			// seen.
			listItemView.tvOne.setTextSize(12);
			listItemView.tvTwoLeft.setVisibility(View.INVISIBLE);
			listItemView.tvTwoRight.setVisibility(View.INVISIBLE);
			listItemView.tvThreeLeft.setVisibility(View.INVISIBLE);
			listItemView.tvThreeMiddle.setVisibility(View.INVISIBLE);
			listItemView.tvThreeRight.setVisibility(View.INVISIBLE);
		}else {
			// Restores text size and visibility as well as text, since the recycled cell may last
			// have been bound in compact mode.
			listItemView.tvOne.setTextSize(16);
			listItemView.tvTwoLeft.setVisibility(View.VISIBLE);
			listItemView.tvTwoRight.setVisibility(View.VISIBLE);
			listItemView.tvThreeLeft.setVisibility(View.VISIBLE);
			listItemView.tvThreeMiddle.setVisibility(View.VISIBLE);
			listItemView.tvThreeRight.setVisibility(View.VISIBLE);
			listItemView.tvTwoLeft.setText(aRoom.getTwoLeft());
			listItemView.tvTwoRight.setText(aRoom.getTwoRight());
			listItemView.tvThreeLeft.setText(aRoom.getThreeLeft());
			listItemView.tvThreeMiddle.setText(aRoom.getThreeMiddle());
			listItemView.tvThreeRight.setText(aRoom.getThreeRight());
		}
		return convertView;
	}

	static class ListItemView {
		public TextView tvOne;
		public TextView tvTwoLeft;
		public TextView tvTwoRight;
		public TextView tvThreeLeft;
		public TextView tvThreeMiddle;
		public TextView tvThreeRight;
		public ImageView ivRoomTag;
		public BadgeView bvPoint;
	}

	public int getCurSelectPostion() {
		return curSelectPostion;
	}

	public void setCurSelectPostion(int curSelectPostion) {
		this.curSelectPostion = curSelectPostion;
	}

	public int getNumberOfRow() {
		return numberOfRow;
	}

	public void setNumberOfRow(int numberOfRow) {
		// Affects only cells bound after this call; cells already drawn keep their layout until
		// getView runs for them again.
		this.numberOfRow = numberOfRow;
	}
	
	private void roomStatuChange(ImageView ivTag,  String aRoomStatu) {
		// A non-numeric status string throws NumberFormatException.
		int statu = Integer.parseInt(aRoomStatu);
		// Here 16 gets the pay icon and 22 the test icon; 12 and any unlisted code get the broken
		// icon, and the pairs 2/7 and 4/14 share icons.
		switch (statu) {
		case 1: // 空闲
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_empty);
			break;
		case 2: // 冻结
		case 7:
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_checked);
			break;
		case 3: // 预定
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_book);
			break;
		case 4: // 锁定
		case 14:
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_locked);
			break;
		case 5: // 使用中
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_use);
			break;
		case 10: // 观看
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_see);
			break;
		case 12: // 停机检修
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
			break;
		case 16: // 结账 状态
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_pay);
			break;
		case 17: // 清洁
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_clean);
			break;
		case 22: // 待维修
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_test);
			break;
		default:
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
			break;
		}
	}
}
