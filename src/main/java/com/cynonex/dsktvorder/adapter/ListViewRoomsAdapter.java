/*
 * Binds rooms to list rows through an index list: each entry of listItems is a numeric string
 * pointing into listRooms, so the list can show a subset or a different order without copying
 * rooms. getView recycles rows through a ListItemView holder kept in the view tag, fills the text
 * lines from the room, picks a status icon in roomStatuChange and shows the menu view only on the
 * row whose position equals curSelectPostion.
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

import java.util.List;

public class ListViewRoomsAdapter extends BaseAdapter {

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
	public ListViewRoomsAdapter(Context context, List<String> listItems,
			List<Room> listRooms, int itemViewResoutce) {
		this.context = context;
		listContainer = LayoutInflater.from(this.context);
		this.itemViewResoutce = itemViewResoutce;
		this.listItems = listItems;
		this.listRooms = listRooms;
		// -1 matches no position, so no row shows its menu until setCurSelectPostion is called.
		this.curSelectPostion=-1;
	}

	@Override
	public int getCount() {
		// Counts the index list, not listRooms, so rooms that listItems does not reference are
		// never shown.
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

			// The findViewById lookups run only here, when a row is first created; recycled rows
			// get the same holder back from the tag.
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
			listItemView.vMenu = convertView
					.findViewById(R.id.main_roomitem_menu);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// With listItems ["3","0"], position 0 shows listRooms.get(3); a non-numeric entry throws
		// NumberFormatException and an index outside listRooms throws from List.get.
		Room aRoom = listRooms.get(Integer.parseInt(listItems.get(position)));

		// 设置文字和图片
		listItemView.tvOne.setText(aRoom.getOneCaption());
		listItemView.tvTwoLeft.setText(aRoom.getTwoLeft());
		listItemView.tvTwoRight.setText(aRoom.getTwoRight());
		listItemView.tvThreeLeft.setText(aRoom.getThreeLeft());
		listItemView.tvThreeMiddle.setText(aRoom.getThreeMiddle());
		listItemView.tvThreeRight.setText(aRoom.getThreeRight());
		roomStatuChange(listItemView.ivRoomTag, aRoom.getRoomStatu());
		
		// Both branches are needed because a recycled row may still have its menu visible from the
		// row it showed before.
		if (position==curSelectPostion) {
			listItemView.vMenu.setVisibility(View.VISIBLE);
		}else {
			listItemView.vMenu.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so each bind skips the findViewById lookups.
	 */
	static class ListItemView {
		public TextView tvOne;
		public TextView tvTwoLeft;
		public TextView tvTwoRight;
		public TextView tvThreeLeft;
		public TextView tvThreeMiddle;
		public TextView tvThreeRight;
		public ImageView ivRoomTag;
		public View vMenu;
	}

	public int getCurSelectPostion() {
		return curSelectPostion;
	}

	public void setCurSelectPostion(int curSelectPostion) {
		// Only stores the position; rows pick it up the next time getView runs for them.
		this.curSelectPostion = curSelectPostion;
	}
	
	private void roomStatuChange(ImageView ivTag,  String aRoomStatu) {
		// The status arrives as a string; a non-numeric value throws NumberFormatException here.
		int statu = Integer.parseInt(aRoomStatu);
		// Codes 2 and 7 share one icon, as do 4 and 14; 12, 16, 22 and every unlisted code fall to
		// the broken icon.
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
		case 16: // 检查
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
			break;
		case 17: // 清洁
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_clean);
			break;
		case 22: // 待维修
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
			break;
		default:
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
			break;
		}
	}
}
