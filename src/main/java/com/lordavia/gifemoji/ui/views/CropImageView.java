/*
 * Draws a crop frame over an image area and lets touches move or resize it. setCropRect records
 * the image bounds and places an initial centred frame, optionally tied to a width-to-height
 * ratio. draw shades the four bands outside the frame and puts a handle bitmap on each corner.
 * onTouchEvent decides on ACTION_DOWN whether a corner handle or the frame's interior was hit.
 * Each later move then either drags the whole frame through moveCropRect or drags that corner
 * through resizeCropRect, and both keep the frame inside the image bounds.
 */
package com.lordavia.gifemoji.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.util.PaintFactory;

/**
 * An overlay view that dims everything outside a crop rectangle and displays
 * draggable handles on its corners to grow or shrink the cropped area.
 */
public class CropImageView extends View {
	
	/**
	 * touchMode holds one of these values, and only RESIZE and MOVE react to ACTION_MOVE.
	 */
	private static int MODE_IDLE = 1;
	private static int MODE_MOVE = 2;
	private static int MODE_RESIZE = 3;
	
	private Paint dimPaint;
	private RectF topDim = new RectF();
	private RectF leftDim = new RectF();
	private RectF rightDim = new RectF();
	private RectF bottomDim = new RectF();
	
	private Bitmap handleBitmap;
	/**
	 * Source rectangle covering the whole handle bitmap, so draw scales the full bitmap into each
	 * handle rect.
	 */
	private Rect bitmapBounds = new Rect();
	
	private RectF cropRect = new RectF();
	private RectF imageBounds = new RectF();
	/**
	 * Copy of cropRect taken before each move or resize, used to undo an edit that breaks the size
	 * or bounds rules.
	 */
	private RectF previousCropRect = new RectF();
	
	/**
	 * Corner hit areas, repositioned on every draw, so findTouchedHandle tests against where the
	 * handles were last drawn.
	 */
	private RectF topLeftHandle;
	private RectF topRightHandle;
	private RectF bottomLeftHandle;
	private RectF bottomRightHandle;
	/**
	 * Side length of each handle in pixels, and also the smallest width and height a resize may
	 * leave.
	 */
	private int handleSize = 46;
	/**
	 * 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right; set on ACTION_DOWN over a handle.
	 */
	private int touchHandle;
	private int touchMode = MODE_IDLE;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Width divided by height; a negative value means free resizing.
	 */
	private float aspectRatio = -1;
	private Context context;

	public CropImageView(Context context) {
		super(context);
		initResources(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}
	
	/**
	 * Used after a free resize. An axis that fell below handleSize goes back to its previous
	 * edges, then any edge past the image bounds is cut back to them; with bounds left 0, a left
	 * edge of -12 becomes 0.
	 */
	private void clampToImageBounds() {
		if (cropRect.width() < handleSize) {
			cropRect.left = previousCropRect.left;
			cropRect.right = previousCropRect.right;
		}
		if (cropRect.height() < handleSize) {
			cropRect.top = previousCropRect.top;
			cropRect.bottom = previousCropRect.bottom;
		}
		if (cropRect.left < imageBounds.left) {
			cropRect.left = imageBounds.left;
		}
		if (cropRect.right > imageBounds.right) {
			cropRect.right = imageBounds.right;
		}
		if (cropRect.top < imageBounds.top) {
			cropRect.top = imageBounds.top;
		}
		if(cropRect.bottom > imageBounds.bottom) {
			cropRect.bottom = imageBounds.bottom;
		}
	}
	
	/**
	 * Shifts the whole frame by the touch delta, then pushes it back inside the bounds without
	 * changing its size. With bounds right 500 and a frame moved to right 520, clampX is -20 and
	 * the frame slides 20 to the left.
	 */
	private void moveCropRect(float dx, float dy) {
		previousCropRect.set(cropRect);
		offsetRect(cropRect, dx, dy);
		
		float clampX = imageBounds.left - cropRect.left;
		if (clampX > 0) {
			offsetRect(cropRect, clampX, 0f);
		}
		clampX = imageBounds.right - cropRect.right;
		if (clampX < 0) {
			offsetRect(cropRect, clampX, 0f);
		}
		
		float clampY = imageBounds.top - cropRect.top;
		if (clampY > 0) {
			offsetRect(cropRect, 0f, clampY);
		}
		clampY = imageBounds.bottom - cropRect.bottom;
		if(clampY < 0) {
			offsetRect(cropRect, 0f, clampY);
		}
		
		invalidate();
	}
	
	private void initResources(Context ctx) {
		context = ctx;
		dimPaint = PaintFactory.createDimPaint(ctx);
		
		// handle and images
		handleBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.sticker_rotate);
		bitmapBounds.set(0, 0, handleBitmap.getWidth(), handleBitmap.getHeight());
		
		// Handles start at the origin; draw moves them onto the corners.
		topLeftHandle = new RectF(0, 0, handleSize, handleSize);
		topRightHandle = new RectF(topLeftHandle);
		bottomLeftHandle = new RectF(topLeftHandle);
		bottomRightHandle = new RectF(topLeftHandle);
	}
	
	// helper to offset a rectangle
	private static final void offsetRect(RectF rect, float dx, float dy) {
		rect.left += dx;
		rect.right += dx;
		rect.top += dy;
		rect.bottom += dy;
	}
	
	/**
	 * dx and dy are the absolute touch coordinates, so the dragged corner is placed exactly under
	 * the finger.
	 */
	private void resizeCropRect(float dx, float dy) {
		previousCropRect.set(cropRect);
		switch (touchHandle) {
	    	case 1:
	    		cropRect.left = dx;
	    		cropRect.top = dy;
	    		break;
	    	case 2:
	    		cropRect.right = dx;
	    		cropRect.top = dy;
	    		break;
	    	case 3:
	    		cropRect.left = dx;
	    		cropRect.bottom = dy;
	    		break;
	    	case 4:
	    		cropRect.right = dx;
	    		cropRect.bottom = dy;
	    		break;
		}
		
		// With a fixed ratio, the height is derived from the new width. For ratio 2 and width 200,
		// top handles set bottom to top + 100 and bottom handles set top to bottom - 100. If the
		// result leaves the bounds or is smaller than handleSize on either side, the whole edit is
		// undone.
		if (aspectRatio >= 0) {
			switch (touchHandle) {
		    	case 1:
		    	case 2:
		    		cropRect.bottom = cropRect.top + (cropRect.right - cropRect.left) / aspectRatio;
		    		break;
		    	case 3:
		    	case 4:
		    		cropRect.top = cropRect.bottom - (cropRect.right - cropRect.left) / aspectRatio;
		    		break;
			}
			// clamp rect within image bounds
			if (cropRect.left < imageBounds.left ||
					cropRect.right > imageBounds.right ||
					cropRect.top < imageBounds.top ||
					cropRect.bottom > imageBounds.bottom ||
					cropRect.width() < handleSize || 
					cropRect.height() < handleSize) {
				
				cropRect.set(previousCropRect);
			}
			
			invalidate();
		} else {
			// clamp rect within image bounds
			clampToImageBounds();
			
			invalidate();
		}
	}
	
	// helper to scale a rect
	private static void scaleRect(RectF r, float scale) {
		scaleRectAxes(r, scale, scale);
	}
	
	// helper to scale a rect
	private static void scaleRectAxes(RectF r, float sx, float sy) {
		// Scales about the centre. With w=200 and sx=0.5, dx is -50, so left moves in by 50 and
		// right by 50, leaving a width of 100 on the same centre.
		float w = r.width();
		float h = r.height();
		float dx = (sx * w - w) / 2f;
		float dy = (sy * h - h) / 2f;
		r.left -= dx;
		r.top -= dy;
		r.right += dx;
		r.bottom += dy;
	}
	
	// helper
	private int findTouchedHandle(float x, float y) {
		// Corners are checked in the order top-left, top-right, bottom-left, bottom-right, and the
		// method returns -1 if none contains the point. Where the handles overlap on a small
		// frame, the earlier one wins.
		if (topLeftHandle.contains(x, y)) {
			return 1;
		} else if (topRightHandle.contains(x, y)) {
			return 2;
		} else if (bottomLeftHandle.contains(x, y)) {
			return 3;
		} else if (bottomRightHandle.contains(x, y)) {
			return 4;
		} else {
			return -1;
		}
	}

	/**
	 * Sets the image bounds and an initial crop rect constrained by the given
	 * aspect ratio; a negative ratio leaves the crop rect unconstrained.
	 */
	public void setCropRect(RectF r, float ratio) {
		// The ratio is stored first, so a negative value also switches later resizes to free mode.
		aspectRatio = ratio;
		if (aspectRatio < 0) {
			setCropRect(r);
		} else {
			imageBounds.set(r);
			cropRect.set(imageBounds);
			
			float sx = 1.0f;
			float sy = 1.0f;
			
			float w = 0;
			float h = 0;
			// start with half of the shorter side, then apply the aspect ratio
			if (cropRect.width() >= cropRect.height()) {
				h = cropRect.height() / 2;
				w = h * aspectRatio;
			} else {
				w = r.width() / 2;
				h = w / aspectRatio;
			}
			// shrink to fit when the ratio would take the other side past the bounds
			float fit = Math.min(1f, Math.min(cropRect.width() / w, cropRect.height() / h));
			w *= fit;
			h *= fit;
			sx = w / cropRect.width();
			sy = h / cropRect.height();
			scaleRectAxes(cropRect, sx, sy);
			
			invalidate();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int w = getWidth();
		int h = getHeight();
		
		// Nothing is drawn before the view has a size.
		if (w <= 0 || h <= 0) {
			return;
		}
		
		// draw cropped area
		topDim.set(0, 0, w, cropRect.top);
		leftDim.set(0, cropRect.top, cropRect.left, cropRect.bottom);
		rightDim.set(cropRect.right, cropRect.top, w, cropRect.bottom);
		bottomDim.set(0, cropRect.bottom, w, h);
		canvas.drawRect(topDim, dimPaint);
		canvas.drawRect(leftDim, dimPaint);
		canvas.drawRect(rightDim, dimPaint);
		canvas.drawRect(bottomDim, dimPaint);
		
		// draw handles
		int hs2 = handleSize >> 1;
		topLeftHandle.set(cropRect.left - hs2, cropRect.top - hs2, cropRect.left + hs2, cropRect.top + hs2);
		topRightHandle.set(cropRect.right - hs2, cropRect.top - hs2, cropRect.right + hs2, cropRect.top + hs2);
		bottomLeftHandle.set(cropRect.left - hs2, cropRect.bottom - hs2, cropRect.left + hs2, cropRect.bottom + hs2);
		bottomRightHandle.set(cropRect.right - hs2, cropRect.bottom - hs2, cropRect.right + hs2, cropRect.bottom + hs2);
		canvas.drawBitmap(handleBitmap, bitmapBounds, topLeftHandle, null);
		canvas.drawBitmap(handleBitmap, bitmapBounds, topRightHandle, null);
		canvas.drawBitmap(handleBitmap, bitmapBounds, bottomLeftHandle, null);
		canvas.drawBitmap(handleBitmap, bitmapBounds, bottomRightHandle, null);

	}
	
	/**
	 * Returns the cropped area within the image.
	 */
	public RectF getCropRect() {
		// Returns a copy, so callers cannot change the frame through it.
		return new RectF(cropRect);
	}
	
	/**
	 * Returns the aspect ratio that this crop image view is constrained by, or
	 * a negative value if none.
	 */
	public float getRatio() {
		return aspectRatio;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Starts from the superclass result and claims the gesture only when ACTION_DOWN lands on
		// a handle or inside the frame.
		boolean handled = super.onTouchEvent(ev);
		
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchMode = MODE_IDLE;
			break;
		case MotionEvent.ACTION_DOWN:
			int h = findTouchedHandle(x, y);
			// Handles are tested before the interior, so a touch on a corner resizes rather than
			// moves.
			if (h > 0) {
				touchHandle = h;
				touchMode = MODE_RESIZE;
				handled = true;
			} else if (cropRect.contains(x, y)) {
				touchMode = MODE_MOVE;
				handled = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MODE_RESIZE) {
				resizeCropRect(x, y);
			} else if (touchMode == MODE_MOVE) {
				moveCropRect(x - lastTouchX, y - lastTouchY);
			}
			break;
		}
		
		// Recorded on every event, including ACTION_DOWN, so the first move delta is measured from
		// the initial touch.
		lastTouchX = x;
		lastTouchY = y;
		return handled;
	}
	
	/**
	 * Free-ratio setup: leaves aspectRatio unchanged and starts with a frame half the size of the
	 * bounds on the same centre; 400x300 bounds give 200x150.
	 */
	public void setCropRect(RectF r) {
		imageBounds.set(r);
		cropRect.set(imageBounds);
		scaleRect(cropRect, 0.5f);
		
		invalidate();
	}
	
	/**
	 * Only stores the ratio; the current frame keeps its shape until the next resize applies it.
	 */
	public void setRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
}
