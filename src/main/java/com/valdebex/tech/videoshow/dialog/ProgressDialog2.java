/*
 * Dialog holding a progress bar, public so callers can update it, and a private network speed view
 * that is set to multi mode before the content view is attached.
 */
package com.valdebex.tech.videoshow.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.view.RxNetSpeedView;
import com.valdebex.tech.videoshow.view.RxProgressBar;

public final class ProgressDialog2 extends BaseDialog {

    public RxProgressBar progressBar;
    private RxNetSpeedView netSpeedView;

    public ProgressDialog2(@NonNull Activity activity) {
        super(activity);
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_progress, null);
        progressBar = view.findViewById(R.id.round_flikerbar);
        netSpeedView = view.findViewById(R.id.rx_net_speed_view);
        // Set once here; the view is private, so callers cannot change it later.
        netSpeedView.setMulti(true);
        setContentView(view);
    }

}
