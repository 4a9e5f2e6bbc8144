/*
 * Binds matter entries to rows that show a name, a price and a thumbnail, with a holder kept in
 * each row's tag. Image URLs are formed by prefixing each matter's relative path with the server
 * address taken from the OrderMainActivity context, and the shared ImageLoader fills the thumbnail
 * asynchronously. A thumbnail tap hands the row's matter to onThumbnailClick, which picks the high
 * image over the medium one and opens MatterPhotoActivity with it.
 */
package com.cynonex.dsktvorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.activity.MatterPhotoActivity;
import com.cynonex.dsktvorder.activity.OrderMainActivity;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Same index indirection as the room adapters: listItems holds string indexes into listMatters.
 * Thumbnails load through the given ImageLoader, and tapping one opens the larger photo.
 */
public class MattersAdapter extends BaseAdapter {

	/**
	 * 填充布局的对象
	 */
	private LayoutInflater listContainer;
	/**
	 * 存放菜品在listMatters中的索引
	 */
	private List<String> listItems;
	/**
	 * 存放菜品对象
	 */
	private List<Matter> listMatters;
	/**
	 * 上下文
	 */
	private Context context;

	private ImageLoader imageLoader;
	/**
	 * 设置视图样式
	 */
	private int itemViewResoutce;
	
	/**
	 * Overwritten on every getView call and read only within that call; the click handler takes
	 * its matter from the image tag instead, because this field holds whichever row was bound
	 * last.
	 */
	private Matter aMatter;

	DisplayImageOptions options;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用的上下文,不需要在用this了
	 * @param listItems
	 *            每项对应的菜品索引
	 * @param listMatters
	 *            菜品数据
	 * @param itemViewResoutce
	 *            每个view的样式
	 * @param aImageLoader
	 *            图片加载器
	 */
	public MattersAdapter(Context context, List<String> listItems,
			List<Matter> listMatters, int itemViewResoutce,
			ImageLoader aImageLoader) {
		this.context = context;
		listContainer = LayoutInflater.from(this.context);
		this.itemViewResoutce = itemViewResoutce;
		this.listItems = listItems;
		this.listMatters = listMatters;
		this.imageLoader = aImageLoader;
		// Shows a loading placeholder, uses the default matter image for an empty URI or a failed
		// load, caches on disk but not in memory, and decodes as RGB_565 with corners rounded by 5
		// pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading)
				// 加载中图片
				.showImageForEmptyUri(R.drawable.matter_default)
				// 空图片
				.showImageOnFail(R.drawable.matter_default) // 加载失败图片
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();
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
			listItemView.tvMatterName = (TextView) convertView
					.findViewById(R.id.order_matteritem_name);
			listItemView.tvPrice = (TextView) convertView
					.findViewById(R.id.order_matteritem_price);
			listItemView.ivImage = (ImageView) convertView
					.findViewById(R.id.order_matteritem_img);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		
		 aMatter = listMatters
				.get(Integer.parseInt(listItems.get(position)));

		// 设置文字和图片
		listItemView.tvMatterName.setText(aMatter.getMatterName());
		
		// A price of 12.5 with unit "cup" displays as "¥12.5/cup".
		listItemView.tvPrice.setText("¥"+aMatter.getSellPrice()+"/"+aMatter.getUnit());
		if (StringUtil.isNotEmpty(aMatter.getLImagUrl())) {
			// Casting context to OrderMainActivity means this adapter has to be built with that
			// activity, or this line throws ClassCastException.
			String Url = new StringBuilder()
					.append(((OrderMainActivity) context).getAppContext()
							.getServerURL()).append(aMatter.getLImagUrl())
					.toString();

			imageLoader.displayImage(Url, listItemView.ivImage, options);
		} else {
			// Passing null makes the loader show the empty-URI image, which also replaces a
			// thumbnail left over on a recycled row.
			imageLoader.displayImage(null, listItemView.ivImage, options);
		}
		// The tag ties the image view to this row's matter so the listener opens the right one
		// even after the view is recycled.
		listItemView.ivImage.setTag(aMatter);
		listItemView.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onThumbnailClick(v, (Matter) v.getTag());
			}
		});

		return convertView;
	}

	static class ListItemView {
		public TextView tvMatterName;
		public TextView tvPrice;
		public ImageView ivImage;
	}
	
	public void onThumbnailClick(View v, Matter aMatter) {
		// 要查看的图片视图
		String lImagUrl = aMatter.getLImagUrl();
		String MImagUrl = aMatter.getMImagUrl();
		String HImagUrl = aMatter.getHImagUrl();
		
		// The first toast is shown only when all three URLs are empty; a matter with just a low
		// image passes this check and reaches the second toast below.
		if (StringUtil.isEmpty(lImagUrl) && StringUtil.isEmpty(MImagUrl) && StringUtil.isEmpty(HImagUrl)){
			ToastUtils.showShort(context, "未设置图片");
		}else {
			String imgUrl=null;
			// The high image wins over the medium one because it is checked last; the low image is
			// never used for the large view.
			if (StringUtil.isNotEmpty(MImagUrl)) {
				imgUrl=MImagUrl;
			}
			if (StringUtil.isNotEmpty(HImagUrl)) {
				imgUrl=HImagUrl;
			}
			if (StringUtil.isNotEmpty(imgUrl)) {
				String Url = new StringBuilder()
				.append(((OrderMainActivity) context).getAppContext()
						.getServerURL()).append(imgUrl)
				.toString();
				
				// MatterPhotoActivity receives a one-element URL list under "Photo" and the matter
				// name under "Name".
				ArrayList<String> urList = new ArrayList<String>();
				urList.add(Url);
				Intent intent = new Intent(context, MatterPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Photo", urList);
				bundle.putString("Name", aMatter.getMatterName());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}else {
				ToastUtils.showShort(context, "未设置大图或中图");
			}
		}
	}

}
