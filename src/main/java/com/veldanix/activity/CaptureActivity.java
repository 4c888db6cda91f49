/*
 * Scans QR codes from the camera preview. onResume opens the camera only once the SurfaceView's
 * surface exists (tracked by hasSurface), then builds a CaptureActivityHandler that drives
 * decoding and reports back through handleDecode. onPause stops the handler and releases the
 * camera, so every resume opens them again. Decoded text with at least two comma-separated parts
 * opens XcDefineActivity with the raw text as "result"; anything else shows a toast and sends
 * restart_preview so scanning continues. Each decode also beeps and vibrates.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.Result;
import com.veldanix.utils.Util;
import com.veldanix.zxing.CaptureActivityHandler;

/**
 * 扫一扫：扫描订单二维码（内容为“订单号,消费码”），交给 XcDefineActivity 验证；
 * 右上角“手动输入”打开 CaptureInputActivity。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";
	/**
	 * Left and right channel volume of the beep player, a tenth of full.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	private CaptureActivityHandler handler;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		initView();
		hasSurface = false;
	}

	protected void initView() {
		top_panel = findViewById(R.id.capture_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// The left button shows no text, but a click on it still finishes the activity.
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("手动输入");
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("扫一扫");
	}

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				CaptureActivity.this.finish();
				break;
			case R.id.btn_top_right:
				startActivity(new Intent(CaptureActivity.this, CaptureInputActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// On the first resume the surface does not exist yet, so the camera is opened later from
		// surfaceCreated; on resumes where the surface survived, it is opened here directly.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Older Android versions need this surface type for a camera preview.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// 静音或震动模式下不响提示音
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		playBeep = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		// Creates the beep player only once; later resumes keep the existing one.
		initBeepSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler was built with this camera, so it is stopped before the camera is released;
		// both are nulled so the next onResume opens them afresh.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The beep player survives pause and resume and is released only here.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/** 打开摄像头并开始预览、解码 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Camera.open() returns the first back-facing camera, or null when the device has
			// none.
			camera = Camera.open();
			if (camera == null) {
				throw new RuntimeException("没有后置摄像头");
			}
			camera.setPreviewDisplay(surfaceHolder);
			// Rotates the preview by 90 degrees to match a portrait screen.
			camera.setDisplayOrientation(90);
		} catch (Exception e) {
			Log.e(TAG, "打开摄像头失败：" + e);
			if (camera != null) {
				camera.release();
				camera = null;
			}
			Util.displayToast(this, "无法打开摄像头，请检查相机权限！");
			finish();
			return;
		}
		// A handler is created only when none exists; onPause nulls it, so each camera session
		// gets exactly one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, camera);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice when the surface is reported created again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume therefore registers the callback instead of opening the camera
		// directly.
		hasSurface = false;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 解码成功：提示音、震动，订单二维码交给验证界面，其他二维码继续扫描
	 * @param result 解码结果
	 */
	public void handleDecode(Result result) {
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		Log.i(TAG, "扫描结果：" + resultString);
		// split drops trailing empty parts: "A1,99" gives 2 parts and is accepted, while "A1," and
		// "abc" each give 1 part and are rejected.
		if (resultString.split(",").length < 2) {
			Util.displayToast(this, "不是有效的订单二维码！");
			// Tells the decoding handler to restart the preview so the next code can be read.
			handler.sendEmptyMessage(R.id.restart_preview);
			return;
		}
		Intent intent = new Intent(this, XcDefineActivity.class);
		intent.putExtra("result", resultString);
		startActivity(intent);
	}

	private void initBeepSound() {
		// The player is created only if the ringer was normal on some resume; later silent resumes
		// keep it, but playBeep then stops playback.
		if (playBeep && mediaPlayer == null) {
			// Lets the volume keys adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = MediaPlayer.create(this, R.raw.beep);
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// Rewinds so a repeated scan plays the sound from the start.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibration happens on every decode, whatever the ringer mode.
		vibrator.vibrate(VIBRATE_DURATION);
	}
}
