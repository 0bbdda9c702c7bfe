/*
 * A LinearLayout that shows its children rotated by 0, 90, 180 or 270 degrees. When sideways,
 * onMeasure and onLayout swap width and height, so children are laid out in their unrotated frame.
 * After each measure, updateMatrix rebuilds a matrix that maps screen points into that frame, and
 * its inverse. Drawing and child invalidations use the inverse; touches use the forward matrix.
 * The rotation is set directly or read from a weakly held RotationObserver, which registers the
 * view while it is attached.
 */
package com.pelvalia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.pelvalia.util.Logger;

import java.lang.ref.WeakReference;

public class RotateLayout extends LinearLayout implements Rotatable {
	private static final String TAG = RotateLayout.class.getSimpleName();

	private Matrix rotationMatrix = new Matrix();
	private Matrix inverseMatrix = new Matrix();
	private RectF tempRect = new RectF();
	/**
	 * Weak so this view does not keep the observer alive; attach and detach do nothing once it has
	 * been collected.
	 */
	private WeakReference observerRef;

	/**
	 * Starts at ROTATION_90, so a new layout is sideways until told otherwise.
	 */
	private int rotation = Surface.ROTATION_90;
	private int oldWidth;
	private int oldHeight;

	public RotateLayout(Context context) {
		this(context, null);
	}

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(android.R.color.transparent);
		setOrientation(LinearLayout.VERTICAL);
		setClipChildren(false);
	}

	private void attachObserver() {
		if (observerRef != null) {
			RotationObserver observer = (RotationObserver) observerRef.get();
			if (observer != null) {
				observer.register(this);
				setRotation(observer.getRotation());
			}
		}
	}

	private void detachObserver() {
		if (observerRef != null) {
			RotationObserver observer = (RotationObserver) observerRef.get();
			if (observer != null) {
				observer.unregister(this);
			}
		}
	}

	private boolean isRotatedSideways() {
		synchronized (this) {
			return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
		}
	}

	protected void updateMatrix() {
		/*
		 * We need to redo the matrixes everytime the RotateLayout changes in
		 * height or width, or if the it's rotation changes.
		 */
		Logger.debug(TAG, "rotateMeasureMent: " + rotation);
		// Example: with specs of 200 wide and 500 high, children are measured as 500 by 200, and
		// the size is then swapped back so the parent sees 200 by 500.
		if (isRotatedSideways()) {
			setMeasuredDimension(
					getMeasuredHeight(), getMeasuredWidth());
		}


		rotationMatrix.reset();

		switch (rotation) {
		case Surface.ROTATION_0:
			// pass
			break;
		case Surface.ROTATION_90:
			rotationMatrix.setRotate(90);
			// Example for that 200 by 500 view: screen point (10, 0) rotates to (0, 10) and shifts
			// by the measured height to (500, 10) in the children's frame.
			rotationMatrix.postTranslate(getMeasuredHeight(), 0);
			break;
		case Surface.ROTATION_180:
			rotationMatrix.setRotate(180);
			rotationMatrix.postTranslate(getMeasuredWidth(),
					getMeasuredHeight());
			break;
		case Surface.ROTATION_270:
			rotationMatrix.setRotate(270);
			rotationMatrix.postTranslate(0, getMeasuredWidth());
			break;
		}

		rotationMatrix.invert(inverseMatrix);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int count = canvas.save(Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		// Children draw in their own frame; the inverse places that drawing on screen.
		canvas.concat(inverseMatrix);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(count);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Works on a copy so the caller's event keeps its screen coordinates; the copy is recycled
		// after dispatch.
		event = MotionEvent.obtain(event);
		float point[] = { event.getX(), event.getY() };
		rotationMatrix.mapPoints(point);
		event.setLocation(point[0], point[1]);
		boolean handled = super.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		float vector[] = { event.getX(), event.getY() };
		// mapVectors ignores translation, so relative trackball motion is only rotated.
		rotationMatrix.mapVectors(vector);
		event.setLocation(vector[0], vector[1]);
		return super.dispatchTrackballEvent(event);
	}

	/**
	 * Gets the current layout rotation.
	 * 
	 * @return current layout rotation
	 */
	public int getLayoutRotation() {
		synchronized (this) {
			return rotation;
		}
	}

	@Override
	public ViewParent invalidateChildInParent(int location[], Rect dirty) {
		// The dirty rectangle is moved by the child's position, mapped to screen, rounded outward
		// and invalidated here; returning null stops the default walk up the parents.
		dirty.offset(location[0], location[1]);
		tempRect.set(dirty);
		inverseMatrix.mapRect(tempRect);
		tempRect.roundOut(dirty);
		invalidate(dirty);
		return null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachObserver();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detachObserver();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(TAG, "onLayout: changed=" + changed
					+ " l=" + l + " t=" + t + " r=" + r + " b=" + b);
		}
		if (isRotatedSideways()) {
			// Bounds are passed with x and y swapped to match the swapped measure specs.
			super.onLayout(changed, t, l, b, r);
		} else {
			super.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(TAG, "onMeasure: wMode="
					+ MeasureSpec.getMode(widthMeasureSpec) + " wSize="
					+ MeasureSpec.getSize(widthMeasureSpec) + " hMode="
					+ MeasureSpec.getMode(heightMeasureSpec) + " hSize="
					+ MeasureSpec.getSize(heightMeasureSpec));
		}
		if (isRotatedSideways()) {
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(oldWidth, oldHeight, oldw, oldh);
	}

	public void setRotation(int rotation) {
		// A changed value triggers a new measure, which rebuilds the matrices, and a redraw that
		// postInvalidate allows from any thread.
		if (this.rotation != rotation) {
			Logger.debug(TAG, "setRotation " + rotation);
			this.rotation = rotation;
			requestLayout();
			postInvalidate();
		}
	}

	public void setRotationObserver(RotationObserver observer) {
		if (observer == null) {
			detachObserver();
			observerRef = null;
		} else {
			observerRef = new WeakReference(observer);
			attachObserver();
		}
	}

}
