package com.norrivik.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The GL view: hands its size, touches, keys, the edit text's typing and pause/resume to the
 * Renderer. Every call into the renderer is queued on the GL thread.
 */
public class EngineGLSurfaceView extends GLSurfaceView {

	private com.norrivik.engine.Renderer mRenderer;
	private EngineEditText mEditText;

	public EngineGLSurfaceView(final Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setEngineRenderer(final com.norrivik.engine.Renderer renderer) {
		mRenderer = renderer;
		setRenderer(mRenderer);
	}

	/**
	 * Text inserted into the edit text goes to handleInsertText, and each deleted character to
	 * handleDeleteBackward.
	 */
	public void setCocos2dxEditText(final EngineEditText editText) {
		mEditText = editText;
		mEditText.setCocos2dxGLSurfaceView(this);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				for (int i = 0; i < before; i++) {
					queueEvent(new Runnable() {
						@Override
						public void run() {
							mRenderer.handleDeleteBackward();
						}
					});
				}
				if (count > 0) {
					final String text = s.subSequence(start, start + count).toString();
					queueEvent(new Runnable() {
						@Override
						public void run() {
							mRenderer.handleInsertText(text);
						}
					});
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.setScreenWidthAndHeight(w, h);
			}
		});
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		final int index = event.getActionIndex();
		final int id = ids[index];
		final float x = xs[index];
		final float y = ys[index];

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.handleActionDown(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.handleActionUp(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.handleActionMove(ids, xs, ys);
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.handleActionCancel(ids, xs, ys);
				}
			});
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		queueKey(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		queueKey(keyCode, event);
		return true;
	}

	private void queueKey(final int keyCode, final KeyEvent event) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleKeyDown(keyCode, event);
			}
		});
	}

	@Override
	public void onPause() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnResume();
			}
		});
	}
}
