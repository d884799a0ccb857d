/*
 * The send button reads both fields. A blank message stops with a toast. Otherwise the message,
 * contact, Android id and MAC address go into a UserFeedBackInfo, which ServerApi turns into JSON
 * and posts asynchronously. OkHttp calls back on its own thread, so both outcomes go through
 * showResult. Only a successful HTTP status closes the screen; a failure leaves the text in place
 * so it can be sent again.
 */
package com.valdebex.tech.videoshow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.entity.request.UserFeedBackInfo;
import com.valdebex.tech.videoshow.util.DeviceInfo;
import com.valdebex.tech.videoshow.util.ServerApi;
import com.valdebex.tech.videoshow.util.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Feedback screen: sends the user's message and contact to the server.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText msgEdit;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        initListeners();
    }

    @Override
    protected void initViews() {
        msgEdit = findViewById(R.id.et_feedback_msg);
        contactEdit = findViewById(R.id.et_feedback_contact);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_feedback_send).setOnClickListener(this);
    }

    /**
     * Only the send button has this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        String msg = msgEdit.getText().toString();
        if (StringUtil.isBlank(msg)) {
            showToast(context, R.string.feedback_empty);
            return;
        }
        UserFeedBackInfo info = new UserFeedBackInfo();
        info.setAndroidId(DeviceInfo.getAndroidId(context));
        info.setMac(DeviceInfo.getMacAddress());
        info.setMsg(msg);
        // The contact may be empty; only the message is checked.
        info.setConnect(contactEdit.getText().toString());
        ServerApi.postAsync("http://api.example:13330/feedback.action", ServerApi.buildFeedbackJson(info), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showResult(R.string.feedback_failed, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean sent = response.isSuccessful();
                // Closed at once because only the status is used, which releases the connection.
                response.close();
                showResult(sent ? R.string.feedback_sent : R.string.feedback_failed, sent);
            }
        });
    }

    /** OkHttp answers on its own thread: the toast (and closing the screen) run on the main one. */
    private void showResult(final int resId, final boolean sent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(context, resId);
                if (sent) finish();
            }
        });
    }
}
