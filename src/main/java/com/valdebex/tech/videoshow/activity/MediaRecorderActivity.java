/*
 * Records a portrait video while the user holds a press control, shows progress on a bar, and
 * saves or discards the clip when the press ends. surfaceCreated opens camera 0 and starts the
 * preview. ACTION_DOWN in onTouch unlocks the camera, configures and starts the MediaRecorder,
 * then starts a thread that bumps progress every 40 ms and posts each tick through ProgressHandler
 * to the bar. Release, an upward swipe or the bar reaching its end all go through stopRecorder,
 * then saveVideo or discardVideo. The recording, recorderStarted and cancelRequested flags are
 * shared by these paths, and surfaceDestroyed stops the recorder before releasing camera and
 * recorder.
 */
package com.valdebex.tech.videoshow.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.util.ToastUtil;
import com.valdebex.tech.videoshow.view.BothWayProgressBar;
import com.valdebex.tech.videoshow.view.BothWayProgressBar.OnProgressEndListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 制作界面
 */
public class MediaRecorderActivity extends BaseActivity implements
		SurfaceHolder.Callback, OnTouchListener, OnProgressEndListener {
	/**
	 * True while the progress thread should keep ticking; stopRecorder clears it, which ends that
	 * thread's loop.
	 */
	private boolean recording;
	private Thread progressThread;
	private File videoFile;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**
	 * Count of 40 ms ticks since the last press, so 25 ticks make one second.
	 */
	int progress;
	private ImageView pressIcon;
	private View pressControl;
	private TextView tipView;
	private BothWayProgressBar progressBar;
	/**
	 * Set only after MediaRecorder.start succeeds, so stopRecorder never calls stop on a recorder
	 * that was not started.
	 */
	private boolean recorderStarted;
	ProgressHandler progressHandler;
	private ImageView backButton;
	private GestureDetector gestureDetector;
	private boolean zoomed = false;
	/**
	 * Set by an upward swipe during a press; ACTION_UP then discards the clip instead of saving
	 * it.
	 */
	private boolean cancelRequested;
	private boolean pressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
		setContentView(R.layout.activity_media_recorder);
		initViews();
		initListeners();
	}

	@Override
	protected final void initViews() {
		surfaceView = findViewById(R.id.sv_media_recorder);
		backButton = findViewById(R.id.iv_head_back);
		gestureDetector = new GestureDetector(this, new DoubleTapListener());
		// Every touch on the preview goes to the gesture detector, so only double taps have an
		// effect; returning true keeps the rest of the gesture arriving here.
		surfaceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View view, MotionEvent e) {
				gestureDetector.onTouchEvent(e);
				return true;
			}
		});
		surfaceHolder = surfaceView.getHolder();
		// On API 10 and below the camera preview surface must use push buffers.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		surfaceHolder.addCallback(this);
		pressIcon = findViewById(R.id.iv_media_recorder_press_control);
		pressControl = findViewById(R.id.fl_media_recorder_press_control);
		pressControl.setOnTouchListener(this);
		tipView = findViewById(R.id.tv_media_recorder_tip);
		progressBar = findViewById(R.id.pb_media_recorder);
		progressBar.setOnProgressEndListener(this);
		// Created on the main thread, so progress messages sent from the ticker thread are handled
		// there.
		progressHandler = new ProgressHandler(this);
		mediaRecorder = new MediaRecorder();
	}

	@Override
	protected final void initListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		Camera.Parameters parameters;
		try {
			// Camera and recorder are null after surfaceDestroyed, so they are recreated when the
			// surface comes back.
			if (camera == null)
				camera = Camera.open(0);
			if (mediaRecorder == null)
				mediaRecorder = new MediaRecorder();
			if (camera != null) {
				// Rotates the preview 90 degrees to match the fixed portrait orientation.
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
				parameters = camera.getParameters();
				List<String> focusModes = parameters.getSupportedFocusModes();
				if (focusModes != null) {
					// Continuous video focus is chosen only if the device lists it; otherwise the
					// default focus mode stays.
					for (String mode : focusModes) {
						if (mode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
							parameters
									.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
						}
					}
				}
				camera.setParameters(parameters);
				camera.startPreview();
			}
		} catch (Exception ex) {
			// Any failure while opening or setting up the camera is logged and shown as a missing
			// camera permission toast.
			e.a(ex, "ERR:" + ex.getMessage());
			ToastUtil.showToast(context, getString(R.string.no_camera_permission));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Recording is stopped first, since the recorder is still using the unlocked camera.
		stopRecorder();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			// Takes the camera back from the recorder, which got it through camera.unlock in
			// onTouch, before releasing it.
			camera.lock();
			camera.release();
			camera = null;
		}
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * Called when the progress bar reaches its end, and stops and saves the clip. Clearing
	 * recording here makes the later ACTION_UP skip a second save.
	 */
	@Override
	public final void onProgressEnd() {
		e.a("onProgressEndListener");
		recording = false;
		tipView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		saveVideo();
	}

	/**
	 * Each double tap toggles between zoom 20, clamped by setZoom to the camera maximum, and zoom
	 * 0.
	 */
	final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			super.onDoubleTap(e);
			if (mediaRecorder != null) {
				if (!zoomed) {
					setZoom(20);
					zoomed = true;
				} else {
					setZoom(0);
					zoomed = false;
				}
			}
			return true;
		}
	}

	/**
	 * Ends the ticker loop in every case, but calls stop only if the recorder was started.
	 */
	private void stopRecorder() {
		recording = false;
		if (recorderStarted) {
			if (mediaRecorder != null) {
				// Listeners and the preview surface are detached before stop is called.
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.setOnInfoListener(null);
				mediaRecorder.setPreviewDisplay(null);
				try {
					// MediaRecorder.stop throws a RuntimeException when no valid data was
					// recorded; that is logged here, and recorderStarted then stays true.
					mediaRecorder.stop();
					recorderStarted = false;
				} catch (Exception ex) {
					e.a(ex, "ERR: " + ex.getMessage());
				}
			}
		}
	}

	/**
	 * Stops recording, asks the media scanner to index the file, stores a VideoInfo row for it and
	 * shows its path in a toast.
	 */
	private void saveVideo() {
		stopRecorder();
		if (videoFile == null) {
			ToastUtil.showToast(context, R.string.small_problem);
		} else {
			// KitKat and later scan only this file; older versions ask for a rescan of the whole
			// external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile((videoFile.getAbsoluteFile()));
				scanIntent.setData(contentUri);
				sendBroadcast(scanIntent);
			} else {
				sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			VideoInfo info = new VideoInfo();
			info.setName(videoFile.getName());
			info.setPath(videoFile.getAbsolutePath());
			info.setMimeType("");
			info.setSize(videoFile.length());
			info.setHasVoice(1);
			// Duration in whole seconds from the tick count: 250 ticks times 40 ms is 10000 ms,
			// giving 10, and integer division drops any remainder.
			info.setDuration("" + progress * 40 / 1000);
			info.setCreateTime(System.currentTimeMillis());
			info.setSource(2);
			info.save();
			Toast.makeText(
					this,
					this.getString(R.string.video_save_on)
							+ videoFile.getAbsolutePath(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Stops the recorder and deletes the partial file if one was created.
	 */
	private void discardVideo() {
		stopRecorder();
		if (videoFile != null && videoFile.exists()) {
			videoFile.delete();
		}
	}

	/**
	 * Clamps the value to the camera's maximum, so 20 becomes 10 when getMaxZoom returns 10. Does
	 * nothing without a camera, without zoom support, or when the maximum is 0.
	 */
	public final void setZoom(int zoomValue) {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			if (params.isZoomSupported()) {
				int maxZoom = params.getMaxZoom();
				if (maxZoom == 0)
					return;
				if (zoomValue > maxZoom) {
					zoomValue = maxZoom;
				}
				params.setZoom(zoomValue);
				camera.setParameters(params);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		final int action = motion.getAction();
		float yValue = motion.getY();
		int id = view.getId();
		switch (id) {
		case R.id.fl_media_recorder_press_control:
			switch (action) {
			// A press starts a new recording: it shows the tip and bar, configures and starts the
			// recorder, then starts the ticker.
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				progressBar.setCancel(false);
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(R.string.move_up_cancel);
				progressBar.setVisibility(View.VISIBLE);
				// The recorder is set up only when it exists and external storage is mounted; the
				// ticker below starts in either case.
				if (mediaRecorder != null
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					try {
						// The camera must be unlocked before the recorder can take it over.
						camera.unlock();

						mediaRecorder.setCamera(camera);
						// Sources are set before the output format, encoders after it, and prepare
						// before start, as MediaRecorder requires.
						mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
						mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

						CamcorderProfile profile;
						// Uses the first available of the 720p and 480p profiles, else
						// QUALITY_LOW, for bit rate, frame size and frame rate.
						if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
							profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
							e.a("");
						} else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
							profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
							e.a("");
						} else {
							profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
						}
						mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
						mediaRecorder.setVideoSize(profile.videoFrameWidth,profile.videoFrameHeight);
						mediaRecorder.setVideoFrameRate(profile.videoFrameRate);

						final SimpleDateFormat sf = new SimpleDateFormat("");
						// The name joins the SimpleDateFormat output with the thread's CPU time in
						// milliseconds.
						String videoName = "" + sf.format(System.currentTimeMillis()) + "_" + SystemClock.currentThreadTimeMillis() + "";
						videoFile = new File(recordDir, videoName);
						mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
						mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
						// Marks the file as rotated 90 degrees so it plays upright, matching the
						// preview.
						mediaRecorder.setOrientationHint(90);
						mediaRecorder.prepare();
						mediaRecorder.start();
						recorderStarted = true;
					} catch (Exception ex) {
						e.a(ex, "ERR:" + ex.getMessage());
						// On failure the recorder is reset for the next press and the UI is
						// hidden. Returning here, before the ticker is created, means no progress
						// runs.
						mediaRecorder.reset();
						pressed = false;
						tipView.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
						ToastUtil.showToast(context, R.string.small_problem);
						return true;
					}
				}
				// 每40毫秒推进一次进度，直到录制结束
				progressThread = new Thread() {
					@Override
					public final void run() {
						super.run();
						try {
							// progress restarts at 0 on each press, and the loop runs until
							// stopRecorder or onProgressEnd clears recording.
							progress = 0;
							recording = true;
							while (recording) {
								progress = progress + 1;
								progressHandler
										.obtainMessage(
												ProgressHandler.MSG_PROGRESS)
										.sendToTarget();
								Thread.sleep(40);
							}
						} catch (InterruptedException ex) {
							e.a(ex, "ERR:" + ex.getMessage());
						}
					}
				};
				progressThread.start();
				return true;
			case MotionEvent.ACTION_UP:
				// An up with pressed false, as left by a failed start, only resets state and UI.
				if (!pressed) {
					pressed = false;
					recorderStarted = false;
					cancelRequested = false;
					recording = false;
					zoomed = false;
					tipView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setCancel(false);
					return super.onTouchEvent(motion);
				}
				tipView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				if (!cancelRequested) {
					e.a("mProgress: " + progress);
					// Under 25 ticks, that is under one second, the clip is discarded as too
					// short.
					if (progress < 25) {
						discardVideo();
						Toast.makeText(this, R.string.record_time_too_short, Toast.LENGTH_SHORT).show();
						return false;
					}
					// Skipped when onProgressEnd has already saved the clip and cleared recording.
					if (recording) {
						saveVideo();
					}
					e.a("");
				} else {
					discardVideo();
					cancelRequested = false;
					Toast.makeText(this, R.string.recording_cancel, Toast.LENGTH_SHORT).show();
					progressBar.setCancel(false);
				}
				return false;
			// y is relative to the press control, so the cancel test below holds once the finger
			// is more than 200 px above its top edge, for example y = -250.
			case MotionEvent.ACTION_MOVE:
				// 上滑超过200像素时取消录制
				if (0 - yValue > 200) {
					cancelRequested = true;
					progressBar.setCancel(true);
				}
				return false;
			default:
				return false;
			}
		}
		return false;
	}

	/**
	 * Runs ticker updates on the main thread by copying the activity's progress into the bar;
	 * MSG_PROGRESS is the only message it handles.
	 */
	static final class ProgressHandler extends Handler {
		static final int MSG_PROGRESS = 0;
		private WeakReference<MediaRecorderActivity> activityRef;
		private MediaRecorderActivity activity;

		public ProgressHandler(MediaRecorderActivity activity) {
			// The activity is read from the weak reference once, at construction, and kept in the
			// activity field.
			this.activityRef = new WeakReference<MediaRecorderActivity>(activity);
			this.activity = this.activityRef.get();
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				activity.progressBar.setProgress(activity.progress);
				break;
			}
		}
	}
}
