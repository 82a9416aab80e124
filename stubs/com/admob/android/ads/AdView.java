// Stand-in for the ad SDK: an empty view that keeps its listener and never receives an ad, so the
// screens keep their placeholder until a caller invokes the listener as the SDK would.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}
}
