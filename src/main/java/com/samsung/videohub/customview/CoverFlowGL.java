/*
 * Shows one cover of a content list at a time, centred in a plain View, and moves the selection
 * with horizontal swipes. The selection is a float progress that updatePosition rounds and clamps
 * to the list. updatePosition then asks the cover provider for that entry's bitmap and tells the
 * selection listener. The bitmap arrives through a callback and is kept only if the selection has
 * not changed in the meantime. The loop, info-provider, pause and resume methods do nothing here.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.videohub.common.CommonStructure;

import java.util.ArrayList;

/**
 * Stand-in for the tablet cover flow. The real one renders through CoverFlowGLNative, whose
 * native library (libVideoHub) is not part of this project; this plain view draws the selected
 * cover only, moves one cover per horizontal swipe and keeps the same API (providers, listeners,
 * progress).
 */
public class CoverFlowGL extends View {

	public interface NotifyBitmapReady {
		void bitmapReady(Bitmap bitmap);
	}

	public interface BitmapProvider {
		void requestBitmap(Object entity, NotifyBitmapReady callback);
	}

	public interface OnItemClickListener {
		void onItemClick(CommonStructure.ContentsList obj, int position);
	}

	public interface OnSelectionChangeListener {
		void onSelectionChange(CommonStructure.ContentsList obj, int position);
	}

	/**
	 * A raw list whose elements are cast to CommonStructure.ContentsList in current and
	 * pointToProduct. Any other element type fails there with ClassCastException.
	 */
	private ArrayList contents = new ArrayList();
	private float progress = 0f;
	private Bitmap cover = null;
	private BitmapProvider coverProvider = null;
	private OnItemClickListener itemClickListener = null;
	private OnSelectionChangeListener selectionListener = null;
	private float downX;

	public CoverFlowGL(Context context) {
		super(context);
	}

	public CoverFlowGL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoopCoverFlow(boolean loop) {
	}

	public void setCoverBitmapProvider(BitmapProvider provider) {
		coverProvider = provider;
	}

	public void setInfoBitmapProvider(BitmapProvider provider) {
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		selectionListener = listener;
	}

	/**
	 * A null list becomes empty. Without reset, the old progress is reapplied to the new list, so
	 * selection 7 on a new list of 4 becomes 3. An empty list only clears the cover; the listener
	 * is not told and progress keeps its old value.
	 */
	public void setContantsList(ArrayList list, boolean reset) {
		contents = list != null ? list : new ArrayList();
		if (reset)
			progress = 0f;
		if (contents.isEmpty())
			loadCover();
		else
			updatePosition(progress); // kept within the new list, and the selection listener told it, as after a swipe
	}

	/**
	 * The cover takes a third of the width and two thirds of the height, never less than 1. A
	 * 900x600 view gives a 300x400 cover.
	 */
	public int getCoverWidth() {
		return Math.max(1, getWidth() / 3);
	}

	public int getCoverHeight() {
		return Math.max(1, getHeight() * 2 / 3);
	}

	public int getInfoWidth() {
		return getCoverWidth();
	}

	public float getProgress() {
		return progress;
	}

	public void updatePosition(float position) {
		if (contents.isEmpty())
			return;
		// The position is rounded first, then clamped. On a 3-item list, 2.6 rounds to 3 and
		// clamps to 2, and -1 becomes 0.
		progress = Math.max(0, Math.min(contents.size() - 1, Math.round(position)));
		loadCover();
		// The listener is called even when the selection does not change, such as after a swipe
		// past the last cover.
		if (selectionListener != null)
			selectionListener.onSelectionChange(current(), (int) progress);
	}

	/** Moves to the cover of the given product, when the list holds it. */
	public void pointToProduct(int productId) {
		for (int i = 0; i < contents.size(); i++) {
			// The first matching entry wins. If nothing matches, the selection stays where it is.
			if (((CommonStructure.ContentsList) contents.get(i)).productId == productId) {
				updatePosition(i);
				return;
			}
		}
	}

	public void setParentPause(boolean paused) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * postInvalidate can be called from any thread, unlike invalidate.
	 */
	public void requestRender() {
		postInvalidate();
	}

	public void release() {
		cover = null;
	}

	private CommonStructure.ContentsList current() {
		return contents.isEmpty() ? null : (CommonStructure.ContentsList) contents.get((int) progress);
	}

	private void loadCover() {
		final Object entity = current();
		cover = null;
		// The cover is cleared first, so the previous bitmap is never drawn for the new selection.
		// No request is made before layout, while the width is 0; onSizeChanged calls this again
		// once the size is known.
		if (entity != null && coverProvider != null && getWidth() > 0) {
			coverProvider.requestBitmap(entity, new NotifyBitmapReady() {
				@Override
				public void bitmapReady(Bitmap bitmap) {
					// The identity check drops a bitmap that arrives late for an earlier
					// selection. A provider that calls back synchronously sets the cover at once.
					if (entity == current()) {
						cover = bitmap;
						postInvalidate();
					}
				}
			});
		}
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		loadCover();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cover != null) {
			// Centres the cover. In a 900x600 view with a 300x400 cover, left is (900-300)/2 = 300
			// and top is (600-400)/2 = 100.
			int left = (getWidth() - getCoverWidth()) / 2;
			int top = (getHeight() - getCoverHeight()) / 2;
			canvas.drawBitmap(cover, null, new Rect(left, top, left + getCoverWidth(), top + getCoverHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// The threshold is a quarter of the cover width, using integer division, so a
			// 300-pixel cover needs more than 75 pixels. A leftward swipe (dx < 0) moves to the
			// next cover and a rightward one to the previous. Anything shorter counts as a tap.
			if (Math.abs(dx) > getCoverWidth() / 4) {
				updatePosition(progress + (dx < 0 ? 1 : -1));
			} else if (itemClickListener != null && current() != null) {
				itemClickListener.onItemClick(current(), (int) progress);
			}
			return true;
		}
		// Returning true on ACTION_DOWN keeps the UP event coming to this view. Moves and other
		// actions go to View's default handling.
		return super.onTouchEvent(event);
	}
}
