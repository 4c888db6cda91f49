/*
 * Runs QR scanning as a loop between this handler, on the thread that built it, and a private
 * decode thread. Each pass sets a one-shot preview callback that posts the frame to the decode
 * thread. The result comes back as decode_succeeded or decode_failed, and a failure at once asks
 * for the next frame. The state field gates the loop: frames and focus run only in PREVIEW,
 * SUCCESS waits for restart_preview, and DONE, set by quitSynchronously, leaves restart_preview
 * with nothing to do.
 */
package com.veldanix.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veldanix.activity.CaptureActivity;
import com.veldanix.activity.R;

/**
 * 扫一扫的消息处理：预览帧交给解码线程（decode），解码结果回到界面（decode_succeeded / decode_failed），
 * 定时对焦（auto_focus），重新扫描（restart_preview），退出解码线程（quit）。
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = "CaptureActivityHandler";
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final Camera camera;
	private final Camera.Size previewSize;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Camera camera) {
		this.activity = activity;
		this.camera = camera;
		previewSize = camera.getParameters().getPreviewSize();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			private final QRCodeReader reader = new QRCodeReader();

			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case R.id.decode:
					decode((byte[]) message.obj, message.arg1, message.arg2);
					break;
				case R.id.quit:
					getLooper().quit();
					break;
				}
			}

			/** 解码一帧 NV21 预览数据（只用其亮度部分） */
			private void decode(byte[] data, int width, int height) {
				Result rawResult = null;
				// NV21 puts the full-size luminance plane first, so only the first width*height
				// bytes are read: 307200 of a 640x480 frame.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
				try {
					rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException re) {
					// 这一帧没有二维码
				} finally {
					// Reset runs after every attempt, hit or miss, so no state carries into the
					// next frame.
					reader.reset();
				}
				if (rawResult != null) {
					Message.obtain(CaptureActivityHandler.this, R.id.decode_succeeded, rawResult).sendToTarget();
				} else {
					Message.obtain(CaptureActivityHandler.this, R.id.decode_failed).sendToTarget();
				}
			}
		};
		camera.startPreview();
		// Set to SUCCESS so that restartPreviewAndDecode, which acts only from SUCCESS, starts the
		// first frame and focus.
		state = State.SUCCESS;
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// After a success the focus chain stops here and starts again only through
			// restart_preview.
			if (state == State.PREVIEW) {
				requestAutoFocus();
			}
			break;
		case R.id.restart_preview:
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj);
			break;
		case R.id.decode_failed:
			// 没解出来就再取一帧
			state = State.PREVIEW;
			requestPreviewFrame();
			break;
		}
	}

	/** 停止预览并结束解码线程 */
	public void quitSynchronously() {
		state = State.DONE;
		camera.setOneShotPreviewCallback(null);
		camera.stopPreview();
		// The quit message queues behind any frame already posted, so that decode finishes before
		// the looper stops; the join waits at most 500 ms.
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Drops results and focus requests still queued, so the activity gets no result after
		// quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.auto_focus);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			requestPreviewFrame();
			requestAutoFocus();
		}
	}

	/** 下一帧预览数据交给解码线程 */
	private void requestPreviewFrame() {
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera camera) {
				decodeHandler.obtainMessage(R.id.decode, previewSize.width, previewSize.height, data).sendToTarget();
			}
		});
	}

	/** 对焦完成后隔一会儿再对焦 */
	private void requestAutoFocus() {
		// autoFocus throws a RuntimeException when focusing cannot start; the focus chain then
		// pauses until the next restart.
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
					sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
				}
			});
		} catch (RuntimeException e) {
			Log.w(TAG, "对焦失败：" + e);
		}
	}
}
