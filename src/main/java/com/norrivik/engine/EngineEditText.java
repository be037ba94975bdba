package com.norrivik.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Text field that keeps its normal key handling but reports every key press as consumed, and on
 * Back moves focus to the linked GL surface view.
 */
public class EngineEditText extends EditText { 
	private EngineGLSurfaceView mCocos2dxGLSurfaceView;

	public EngineEditText(final Context context) {
		super(context);
	}

	public EngineEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public EngineEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCocos2dxGLSurfaceView(
			final EngineGLSurfaceView pCocos2dxGLSurfaceView) {
		this.mCocos2dxGLSurfaceView = pCocos2dxGLSurfaceView;
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent) {
		super.onKeyDown(pKeyCode, pKeyEvent);

		// The surface view must already be set through the setter when Back arrives here.
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			this.mCocos2dxGLSurfaceView.requestFocus();
		}

		return true;
	}
}
