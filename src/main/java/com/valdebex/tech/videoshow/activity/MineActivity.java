/*
 * Shows the user's profile and settings screen: login state read from the first stored
 * LoginResult, voice and lock-screen voice toggles backed by live_wallpaper preferences, the
 * version name, and an optional banner ad. The ad is set up only when a stored key of the form
 * appid#unitid exists. The login button goes to onClick and the settings rows to doClick. An
 * update check posts version JSON asynchronously and hands its result to updateHandler as message
 * 48 (newer version) or 49 (none or failure). Logging in runs ThirdLoginActivity for request 3006,
 * and onActivityResult reloads the login state.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.a.a.e;
import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.resource.bitmap.d;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.activity.loginActivity.ThirdLoginActivity;
import com.valdebex.tech.videoshow.entity.response.LoginResult;
import com.valdebex.tech.videoshow.entity.response.UpdateInfo;
import com.valdebex.tech.videoshow.dialog.UpdateDialog;
import com.valdebex.tech.videoshow.util.AnalyticsHelper;
import com.valdebex.tech.videoshow.util.AppVersion;
import com.valdebex.tech.videoshow.util.CircleCropTransformation;
import com.valdebex.tech.videoshow.util.CustomToast;
import com.valdebex.tech.videoshow.util.PreferenceHelper;
import com.valdebex.tech.videoshow.util.ResponseDecoder;
import com.valdebex.tech.videoshow.util.ServerApi;
import com.valdebex.tech.videoshow.util.StringUtil;
import com.valdebex.tech.videoshow.view.CircleImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

public class MineActivity extends BaseActivity implements OnClickListener {
	private Button loginButton;
	private CircleImageView avatarImage;
	private TextView nameText;
	/**
	 * First stored login row, or null when logged out; onClick uses it to choose between logout
	 * and login.
	 */
	private LoginResult loginResult;
	private ToggleButton voiceToggle;
	private ToggleButton lockVoiceToggle;
	private TextView versionText;
	private LinearLayout lockVoiceLayout;

	private AdView adView;
	private RelativeLayout adContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		initViews();
		initData();
		initListeners();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		loginButton = findViewById(R.id.btn_mine_login);
		avatarImage = findViewById(R.id.user_mine_image);
		nameText = findViewById(R.id.tv_mine_name);
		voiceToggle = findViewById(R.id.tb_setting_voice);
		lockVoiceToggle = findViewById(R.id.tb_setting_lock_voice);
		versionText = findViewById(R.id.tv_setting_version_name);
		lockVoiceLayout = findViewById(R.id.ll_setting_lock_voice);
		// 广告布局初始化
		adView = new AdView(this);
		adContainer = findViewById(R.id.ll_mine_admob_banner);
		Toolbar toolbar = findViewById(R.id.main_toolbar);
		toolbar.setNavigationIcon(R.drawable.icon_back);// 设置导航图标
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				finish();
			}
		});

		versionText.setText(getResources().getString(R.string.current_version) + AppVersion.getVersionName(context));

		// 广告条初始化
		try {
			// The key holds the ad app id and the ad unit id separated by '#'; a blank key leaves
			// the screen without a banner.
			String keyString = (String) PreferenceHelper.getPreference(this,"live_wallpaper", "", "");
			if (StringUtil.isNotBlank(keyString)) {
				e.a("--->PictureEditActivity" + keyString);
				e.a("--->PictureEditActivityappid-->" + keyString);
				// The banner view built above is attached only on this path, once a key exists.
				adContainer.addView(adView);
				// A key without '#' makes index 1 throw; the catch below logs it, but by then
				// adView is already attached.
				String appid = keyString.split("#")[0];
				String rid = keyString.split("#")[1];
				MobileAds.initialize(this, appid);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(rid);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				// Each ad event is reported through AnalyticsHelper, with the error code included
				// on a load failure.
				adView.setAdListener(new AdListener() {
					public void onAdClosed() {
						super.onAdClosed();
					}

					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						e.b("" + errorCode);
						AnalyticsHelper.getInstance(MineActivity.this);
						AnalyticsHelper.logStringEvent("", "", errorCode+"");
					}

					public void onAdLeftApplication() {
						super.onAdLeftApplication();
						AnalyticsHelper.getInstance(MineActivity.this);
						AnalyticsHelper.logStringEvent("", "", "");
					}

					public void onAdOpened() {
						super.onAdOpened();
						AnalyticsHelper.getInstance(MineActivity.this);
						AnalyticsHelper.logStringEvent("", "", "");
					}

					public void onAdLoaded() {
						super.onAdLoaded();
						AnalyticsHelper.getInstance(MineActivity.this);
						AnalyticsHelper.logStringEvent("", "", "");
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			e.b("MineActivity-->" + ex.getMessage());
		}
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		loginButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		super.initData();
		refreshLoginState();
		// Voice defaults to on when no value is stored.
		voiceEnabled = (Boolean) PreferenceHelper.getPreference(this,"live_wallpaper", "voice", true);
		if (voiceEnabled) {
			voiceToggle.setChecked(true);
		} else {
			voiceToggle.setChecked(false);
		}

		lockScreenVoiceEnabled = (Boolean) PreferenceHelper.getPreference(this, "live_wallpaper","lockscreen_voice", true);
		// The lock-screen toggle shows as on only when both voice and lock-screen voice are
		// enabled.
		if (voiceEnabled && lockScreenVoiceEnabled) {
			lockVoiceToggle.setChecked(true);
		} else {
			lockVoiceToggle.setChecked(false);
		}

	}

	/**
	 * Handles the settings rows and toggles by view id; for a ToggleButton, isChecked already
	 * reflects the state after the click.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.tb_setting_voice:
			// Turning voice off also unchecks and disables the lock-screen option, but leaves the
			// stored lockscreen_voice value as it is. initData then shows that option as on again
			// once voice is re-enabled.
			if (!voiceToggle.isChecked()) {
				voiceToggle.setChecked(false);
				lockVoiceToggle.setChecked(false);
				lockVoiceLayout.setEnabled(false);
				PreferenceHelper
				.putPreference(context, "live_wallpaper", "voice", false);
			} else {
				voiceToggle.setChecked(true);
				lockVoiceLayout.setEnabled(true);
				PreferenceHelper.putPreference(context, "live_wallpaper", "voice", true);
			}
			break;
		case R.id.tb_setting_lock_voice:
			if (!lockVoiceToggle.isChecked()) {
				lockVoiceToggle.setChecked(false);
				PreferenceHelper.putPreference(context, "live_wallpaper", "lockscreen_voice", false);
			} else {
				lockVoiceToggle.setChecked(true);
				PreferenceHelper.putPreference(context, "live_wallpaper", "lockscreen_voice", true);
			}
			break;
		case R.id.ll_setting_feedback:
			Intent intent = new Intent(context, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_setting_update:
			// The dialog is dismissed in updateHandler when a 48 or 49 message arrives.
			checkingDialog = ProgressDialog.show(this, null, getString(R.string.checking_update));
			ServerApi.postAsync("http://updates.example:13330/checkupdate.action", ServerApi
					.buildVersionJson(context), new Callback() {
				@Override
				public final void onFailure(Call call, IOException e) {
					updateHandler.sendEmptyMessage(49);
				}
				
				@Override
				public final void onResponse(Call call, Response response) throws IOException {
					final String result = response.body().string();
					if (StringUtil.isNotBlank(result)) {
						try {
							String resultStr = ResponseDecoder.decode(result);
							e.a("result: " + resultStr);
							UpdateInfo updateInfo = ServerApi.parseUpdateInfo(resultStr);
							if (updateInfo != null && (updateInfo.getVerCode() > AppVersion
									.getVersionCode(context))) {
								updateHandler.obtainMessage(48, updateInfo).sendToTarget();
							} else {
								updateHandler.sendEmptyMessage(49);
								deleteUpdateFile();
							}
						} catch (Exception ex) {
							e.a(ex, "ERR: " + ex.getMessage());
							updateHandler.sendEmptyMessage(49);
						}
					} else {
						updateHandler.sendEmptyMessage(49);
					}
				}
			});
			break;
		case R.id.ll_setting_about:
			Intent aboutIntent = new Intent(context, AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.ll_setting_close:
			try {
				// Clears the wallpaper, then calls ActivityHelper.finishAll; if clear throws,
				// finishAll is skipped and the error is only logged.
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
				wallpaperManager.clear();
				ActivityHelper.finishAll();
			} catch (IOException ex) {
				e.a(ex, "", ex.getMessage());
			}
			break;
		case R.id.iv_setting_head_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages run on
	 * the UI thread. Message 48 carries an UpdateInfo in obj and opens the update dialog; 49
	 * reports that no update is available.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			checkingDialog.dismiss();
			switch (msg.what) {
			case 48:
				showToast(context, R.string.update_available);
				try {
					UpdateInfo updateinfo = (UpdateInfo) msg.obj;
					UpdateDialog.showUpdateDialog(MineActivity.this, updateinfo);
				} catch (Exception ex) {
					e.a(ex, "ERR: " + ex.getMessage());
				}
				break;
			case 49:
				showToast(context, R.string.update_not_available);
				break;
			}
		}
	};

	/**
	 * Reloads the first stored LoginResult and sets the button text, name and avatar. A blank user
	 * name falls back to the welcome title, and a blank image URL falls back to the iconsmall
	 * background.
	 */
	private void refreshLoginState() {
		loginResult = DataSupport.findFirst(LoginResult.class);
		if (loginResult != null) {
			loginButton.setText(R.string.login_out);
			if (StringUtil.isNotBlank(loginResult.getUserName())) {
				nameText.setText(loginResult.getUserName());
			} else {
				nameText.setText(getResources().getText(R.string.welcome_title));
			}
			if (StringUtil.isNotBlank(loginResult.getImgUrl())) {
				// The avatar URL is loaded with CircleCropTransformation, and iconsmall is passed
				// to the request before it targets avatarImage.
				c_2 avatarRequest = g_2.a(this)
				.a(loginResult.getImgUrl())
				.a(new d[]{new CircleCropTransformation(this)});
				avatarRequest.g = new com.bumptech.glide.g.a.a_2<>(1000);
				avatarRequest.d(R.drawable.iconsmall).a(avatarImage);
			} else {
				avatarImage.setBackgroundResource(R.drawable.iconsmall);
			}
		} else {
			loginButton.setText(R.string.login);
			avatarImage.setImageResource(R.drawable.iconsmall);
			nameText.setText(getResources().getText(R.string.welcome_title));
		}
	}

	/**
	 * Logout deletes all LoginResult rows and resets the header in place; login opens
	 * ThirdLoginActivity with flag 2 for request 3006.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mine_login:
			if (loginResult != null) {
				DataSupport.deleteAll(LoginResult.class);
				loginButton.setText(R.string.login);
				nameText.setText(getResources().getText(R.string.welcome_title));
				avatarImage.setImageResource(R.drawable.iconsmall);
				CustomToast.showExitToast();
				loginResult = null;
			} else {
				Intent intent = new Intent(this, ThirdLoginActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 3006);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful 3006 result refreshes the header from the newly stored login.
		super.onActivityResult(requestCode, resultCode, data);
		e.b("resultCode-->" + resultCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3006:
				loginButton.setText(R.string.login_out);
				refreshLoginState();
				break;
			}
		}
	}
}
