/*
 * A PreferenceActivity that inflates the preferences from R.xml.preferences and moves the
 * generated ListView into the custom activity_setting layout under a navigation bar. It registers
 * with AppManager while alive, and a change to the "voice" checkbox shows its new value in a
 * toast.
 */
package com.cynonex.dsktvorder.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppManager;

/**
 * 应用程序设置
 */
public class Setting extends PreferenceActivity {

	Preference about;
	Preference feedback;
	Preference update;
	CheckBoxPreference checkup;
	CheckBoxPreference httpslogin;
	CheckBoxPreference voice;
	CheckBoxPreference scroll;
	Preference cache;
	CheckBoxPreference loadimage;
	Preference myinfo;
	Preference account;
	SharedPreferences mPreferences;

	private View mHeadRoot;
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppContext appContext = (AppContext) getApplication();

		// Paired with finishActivity in onDestroy, so AppManager tracks this screen for exactly as
		// long as it exists.
		AppManager.getAppManager().addActivity(this);

		// 读取xml配置文件
		addPreferencesFromResource(R.xml.preferences);

		// 获取SharedPreferences配置选项
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(Setting.this);

		// 将设置列表移入自定义布局中，并去掉其背景色
		ListView localListView = getListView();
		// Color 0 is fully transparent, which lets the custom layout's background show through,
		// including while scrolling via the cache hint.
		localListView.setBackgroundColor(0);
		localListView.setCacheColorHint(0);
		((ViewGroup) localListView.getParent()).removeView(localListView);
		ViewGroup localViewGroup = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_setting, null);
		((ViewGroup) localViewGroup.findViewById(R.id.setting_content))
				.addView(localListView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		// Must come after the list is reparented, and before initHeadView looks up the navigation
		// views in this layout.
		setContentView(localViewGroup);

		initHeadView();

		// 声音选项
		CheckBoxPreference voiceCheckbox = (CheckBoxPreference) this
				.findPreference("voice");
		voiceCheckbox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return true;
			}
		});

		voiceCheckbox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Returning true accepts the new value so the preference stores it. The
						// toast only reports the new Boolean value.
						Toast.makeText(appContext, "声音改变的值为"
								+ (Boolean) newValue, Toast.LENGTH_LONG).show();
						return true;
					}
				});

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

	@Override
	protected void onDestroy() {

		// Unregisters from AppManager before the superclass teardown runs.
		AppManager.getAppManager().finishActivity(this);

		super.onDestroy();
	}
}
