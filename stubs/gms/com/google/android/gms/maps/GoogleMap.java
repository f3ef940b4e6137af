/*
 * Stand-in for Google Play services' map (a renderer, not rebuilt): it moves its camera when asked
 * and, as a real map does when its animation ends, tells the camera listener afterwards on the
 * main thread.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCameraChangeListener cameraChangeListener;

	/**
	 * Empty in this stub, unlike the real map, which turns on the my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void animateCamera(final CameraUpdate update) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(update.position);
				}
			}
		});
	}
}
