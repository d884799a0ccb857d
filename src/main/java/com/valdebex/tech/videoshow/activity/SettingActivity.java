/*
 * Settings screen: it shows two sound switches stored under the "live_wallpaper" preferences,
 * saves each change as it is clicked, opens the feedback and about screens, checks for an update,
 * and can shut the app down. onCreate must call initViews before initData, because initData writes
 * into the views that initViews looks up. The update check posts to the server off the UI thread
 * and reports back only through messageHandler: code 48 carries an UpdateInfo and code 49 means no
 * update. Either message also dismisses the progress dialog that was shown when the check began.
 */
package com.valdebex.tech.videoshow.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.a.a.e;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.dialog.UpdateDialog;
import com.valdebex.tech.videoshow.entity.response.UpdateInfo;
import com.valdebex.tech.videoshow.util.AppVersion;
import com.valdebex.tech.videoshow.util.PreferenceHelper;
import com.valdebex.tech.videoshow.util.ResponseDecoder;
import com.valdebex.tech.videoshow.util.ServerApi;
import com.valdebex.tech.videoshow.util.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 设置界面
 *
 */
public class SettingActivity extends BaseActivity {

    private ToggleButton voiceToggle;
    private ToggleButton lockVoiceToggle;
    private TextView headTitleText;
    private LinearLayout lockVoiceLayout;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initData();
    }

    @Override
    protected final void initViews() {
        voiceToggle = findViewById(R.id.tb_setting_voice);
        lockVoiceToggle = findViewById(R.id.tb_setting_lock_voice);
        headTitleText = findViewById(R.id.tv_setting_head_title);
        versionText = findViewById(R.id.tv_setting_version_name);
        lockVoiceLayout = findViewById(R.id.ll_setting_lock_voice);
        // The label is the localized prefix joined directly to the app's version name, with no
        // separator added in code.
        versionText.setText(getResources().getString(R.string.current_version) + AppVersion.getVersionName(context));
    }

    @Override
    protected final void initData() {
        headTitleText.setText(R.string.setting);
        // A missing preference reads as true, so sound starts enabled on a fresh install.
        voiceEnabled = (boolean) PreferenceHelper.getPreference(this, "live_wallpaper", "voice", true);

        if (voiceEnabled) {
            voiceToggle.setChecked(true);
        } else {
            voiceToggle.setChecked(false);
        }
        lockScreenVoiceEnabled = (boolean) PreferenceHelper.getPreference(this, "live_wallpaper", "lockscreen_voice", true);
        // The lock-screen toggle shows its stored value only while general sound is on; with sound
        // off it is shown unchecked whatever is stored.
        if (voiceEnabled && lockScreenVoiceEnabled) {
            lockVoiceToggle.setChecked(true);
        } else {
            lockVoiceToggle.setChecked(false);
        }
    }

    @Override
    protected final void initListeners() {
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting_head_back:
                finish();
                break;

            case R.id.tb_setting_voice:
                // A ToggleButton has already flipped its own state when the click arrives, so
                // isChecked() here is the new state the user chose.
                if (!voiceToggle.isChecked()) {
                    voiceToggle.setChecked(false);
                    lockVoiceToggle.setChecked(false);
                    // Turning sound off unchecks and disables the lock-screen row but leaves the
                    // stored lockscreen_voice value as it was.
                    lockVoiceLayout.setEnabled(false);
                    PreferenceHelper.putPreference(context, "live_wallpaper", "voice", false);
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
                Intent feedbackIntent = new Intent(context, FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;

            case R.id.ll_setting_about:
                Intent aboutIntent = new Intent(context, AboutUsActivity.class);
                startActivity(aboutIntent);
                break;

            case R.id.ll_setting_update:
                // The dialog stays up until messageHandler handles the first result message,
                // whether that is 48 or 49.
                progressDialog = ProgressDialog.show(SettingActivity.this, null, getString(R.string.checking_update));
                String url = "http://api.example:13330/checkupdate.action";
                // The callback never touches views; it only sends messages to messageHandler,
                // which does the UI work.
                ServerApi.postAsync(url, ServerApi.buildVersionJson(context), new Callback() {

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // A network failure is reported the same way as "no update available".
                        messageHandler.sendEmptyMessage(49);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read into a string once; a blank body is treated as no
                        // update.
                        String result = response.body().string();
                        if (StringUtil.isNotBlank(result)) {
                            try {
                                result = ResponseDecoder.decode(result);
                                e.a("result: " + result);
                                UpdateInfo updateInfo = ServerApi.parseUpdateInfo(result);
                                // An update is offered only when the server's code is strictly
                                // greater: installed 12 with server 13 sends 48, while server 12
                                // sends 49.
                                if (updateInfo != null
                                        && updateInfo.getVerCode() > AppVersion.getVersionCode(context)) {
                                    Message message = messageHandler.obtainMessage(48, updateInfo);
                                    message.sendToTarget();
                                } else {
                                    messageHandler.sendEmptyMessage(49);
                                    deleteUpdateFile();
                                }
                            } catch (Exception ex) {
                                e.a(ex, "ERR: " + ex.getMessage());
                                messageHandler.sendEmptyMessage(49);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(49);
                        }
                    }
                });
                break;

            case R.id.ll_setting_close:
                try {
                    // If clearing the wallpaper throws, finishAll is skipped and the exception is
                    // only logged.
                    WallpaperManager.getInstance(context).clear();
                    ActivityHelper.finishAll();
                } catch (IOException ex) {
                    e.a(ex, "", ex.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created in a field initializer on the main thread, this Handler runs handleMessage on the
     * main looper, so it may update views.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(android.os.Message msg) {
            progressDialog.dismiss();
            switch (msg.what) {
                case 48:
                    SettingActivity.this.showToast(context, R.string.update_available);
                    try {
                        // The cast relies on message 48 always carrying the UpdateInfo that
                        // onResponse passed to obtainMessage.
                        UpdateInfo info = (UpdateInfo) msg.obj;
                        UpdateDialog.showUpdateDialog(SettingActivity.this, info);
                    } catch (Exception ex) {
                        e.a(ex, "ERR: " + ex.getMessage());
                    }
                    break;
                case 49:
                    SettingActivity.this.showToast(context, R.string.update_not_available);
                    break;
                default:
                    break;
            }
        }
    };

}
