/*
 * Builds a settings menu as a ListView fed by RoundAdapte from four labels under two group
 * headers. Taps are dispatched by position to feedback, a toast, the log screen or the about
 * screen. The back arrow in the navigation bar closes the screen.
 */
package com.cynonex.dsktvorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.RoundAdapte;
import com.cynonex.dsktvorder.common.UIHelper;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {
	ListView mListView;

	FeedbackAgent agent;

	RoundAdapte adapter;

	private View mHeadRoot; // 导航栏根布局
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting1);
		initHeadView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.roundList);

		// The order of these labels sets the list positions used by the switch in the item click
		// listener.
		final String[] adapterData = { "反馈意见", "评价一下", "查看日志", "关于本软件 " };

		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

		for (String str : adapterData) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text1", str);
			listMap.add(map);
		}

		// 分组头标题
		List<String> listHeader = new ArrayList<String>();
		// Group headers passed to RoundAdapte alongside the four items.
		listHeader.add("帮助");
		listHeader.add("软件信息");

		adapter = new RoundAdapte(listMap, this, listHeader);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 to 3 match the indexes of adapterData. Position 1 only toasts its
				// own label.
				switch (position) {
				case 0:// 反馈意见
					// agent is assigned at the end of init, so it is set before any tap can reach
					// this listener.
					agent.startFeedbackActivity();
					break;
				case 1:// 评价一下
					ToastUtils.showShort(SettingActivity.this,
							adapterData[position]);
					break;
				case 2:// 查看日志
					UIHelper.showLog(SettingActivity.this);
					break;
				case 3:// 关于软件
					UIHelper.showAbout(SettingActivity.this);
					break;
				}
			}
		});

		// Created once per screen, and sync is called right away, when the screen is built.
		agent = new FeedbackAgent(this);
		agent.sync();

	}

	private void initHeadView() {

		mHeadRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivRight = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_right);
		ivRight.setVisibility(View.INVISIBLE);
		tvTittle = (TextView) mHeadRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText(getString(R.string.setting_head_title));
	}

}
