/*
 * Pairs the SurfaceView that shows a remote video stream with that stream's long label, both
 * replaceable through setters; nothing here checks either value, so a null view or any label is
 * stored as given.
 */
package com.huawei.rcs.call;

import android.view.SurfaceView;

public class ConfWindowParams implements java.io.Serializable{
	private static final long serialVersionUID = 1L; // class version number iD
	private SurfaceView remoteVideoView;
	private long strmLabel;
	
	public ConfWindowParams(SurfaceView remoteVideoView, long strmLabel) {
		super();
		this.remoteVideoView = remoteVideoView;
		this.strmLabel = strmLabel;
	}
	
	public SurfaceView getRemoteVideoView() {
		return remoteVideoView;
	}
	
	public long getStrmLabel() {
		return strmLabel;
	}
	
	public void setRemoteVideoView(SurfaceView remoteVideoView) {
		this.remoteVideoView = remoteVideoView;
	}
	
	public void setStrmLabel(long strmLabel) {
		this.strmLabel = strmLabel;
	}

	
}
