/*
 * Renders a paged text reader view with a page-curl animation driven by touch, taps or a timed
 * background thread. Page contents are painted by a TextPaint into cached bitmaps: the main page,
 * the next or previous page, and a mirrored, faded back-side image of each. Touch moves and the
 * animation thread push cloned DrawPoints into a shared queue, and onDraw takes the newest entry
 * to compose the curl from clip paths supplied by a Coordinates strategy. Dirty flags set by the
 * public refresh methods make the next draw repaint the cached pages. A right-edge border strip
 * narrows as reading nears the end.
 */
package com.cyrinix.book.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyrinix.book.coordinate.BLCoordinates;
import com.cyrinix.book.coordinate.BRCoordinates;
import com.cyrinix.book.coordinate.CLCoordinates;
import com.cyrinix.book.coordinate.Coordinates;
import com.cyrinix.book.coordinate.TLCoordinates;
import com.cyrinix.book.coordinate.TRCoordinates;
import com.cyrinix.book.main.R;
import com.cyrinix.book.resource.International;
import com.cyrinix.book.text.MatterCursor;
import com.cyrinix.book.text.TextCursor;
import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.DrawState;
import com.cyrinix.book.util.Global;
import com.cyrinix.book.util.PageAreas;
import com.cyrinix.book.util.Point;
import com.cyrinix.book.util.ShadowObject;

import java.util.LinkedList;

public class TextPageWidget extends View {
	/**
	 * Shared by all the page and border bitmap draws; its anti-aliasing is set in init.
	 */
	private Paint __paint = new Paint();
	private TextPaint __textPaint = new TextPaint();

	private int __viewHeight;
	private int __viewWidth;

	private DrawState __drawState;

	private Bitmap __mainBitmap;
	private Bitmap __nextBitmap;
	private Bitmap __backBitmap;
	private Bitmap __nextBackBitmap;

	private Bitmap __flipBitmap;
	
	private boolean __isAutoFlipping;
	/**
	 * Direction of the current flip: 1 turns forward, -1 turns back. drawOnFliping uses it to
	 * choose which cached bitmaps act as turning page, back side and under page.
	 */
	private int __pageStep;
	private TextCursor __currentCursor;

	private Coordinates __coordinates;

	private DrawPoints __points;
	
	/**
	 * Dirty flags checked by drawMainBitmap and drawNextBitmap; each is cleared only after its
	 * page has been painted.
	 */
	private boolean __needUpdateMain;
	private boolean __needUpdateNext;
	
	/**
	 * Queue of DrawPoints snapshots, filled by the touch handler on the UI thread and by the
	 * animation thread, and drained by drawOnFliping under its own lock.
	 */
	private LinkedList __flipList;
	/**
	 * Last snapshot drawn, reused when a redraw finds the queue empty.
	 */
	private DrawPoints __flipCache;
	/**
	 * Lock held while a flip frame is composed and while the auto-flip flag changes, so the flag
	 * does not switch halfway through a frame.
	 */
	private Object __flipping;

	/**
	 * Shared Coordinates instances; getDrawState and autoFlip pick one per flip according to where
	 * the gesture started.
	 */
	private static class CoordinatesFactory {
		public static final Coordinates TOP_LEFT = new TLCoordinates();
		public static final Coordinates TOP_RIGHT = new TRCoordinates();
		public static final Coordinates BOTTOM_LEFT = new BLCoordinates();
		public static final Coordinates BOTTOM_RIGHT = new BRCoordinates();
		public static final Coordinates CENTER_LEFT = new CLCoordinates();
	}

	/**
	 * Captures the text position before a resize, so drawMainBitmap can repaint from that cursor
	 * rather than from a stored index.
	 */
	public void maintainCursor() {
		 this.__currentCursor = this.__textPaint.getCurrentCursor();
	}
	
	public TextPageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextPageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextPageWidget(Context context) {
		super(context);
		init();
	}

	/**
	 * Gesture detection runs alongside the flip logic: onTouchEvent handles the drag itself, then
	 * passes each event to the detector so that confirmed single taps can flip or open the menu.
	 */
	private void init() {
		__drawState = DrawState.DRAW_STATIC;
		__isAutoFlipping = false;

		__mainBitmap = null;
		__nextBitmap = null;
		__coordinates = null;
		__points = null;
		__needUpdateMain = true;
		__needUpdateNext = true;

		__paint.setLinearText(false);
		__paint.setAntiAlias(true);
		__paint.setSubpixelText(false);
		
		this.__flipList = new LinkedList();
		this.__flipping = new Object ();
		this.__gesture = new GestureDetector(new ImageGestureListener());
		this.__gesture.setOnDoubleTapListener(__doubleTap);
	}

	/**
	 * The points get 96% of the width; drawMainBitmap later replaces them with points sized to the
	 * background width.
	 */
	public void initRect(int w, int h) {
		this.__viewWidth = w;
		this.__viewHeight = h;
		int wi = (int) (w * 0.96f);
		__points = new DrawPoints(wi, h);
	}

	public TextPaint painter() {
		return this.__textPaint;
	}

	/**
	 * Resets any flip in progress and forces both cached pages to be repainted at the new size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i(null,"widget:on size changed");
		initRect(w, h);

		this.maintainCursor();
		__isAutoFlipping = false;

		__points.startPoint = null;
		__drawState = DrawState.DRAW_STATIC;
		
		this.clear();
		
		this.refresh();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Splits the view into fifths. With width 500 and height 800, borders are 100/400 and 160/640:
	 * a tap at y=300 returns 0 wherever x is, while a tap at y=700 returns -1 for x=50, 1 for
	 * x=450 and 0 for x=250.
	 */
	public int clickToFlip(float x, float y, float width, float height) {
		float borderLeft = width / 5;
		float borderRight = borderLeft*4;
		float borderTop = height / 5;
		float borderBottom = borderTop*4;
		
		int step = 0;
		if(y > borderTop && y < borderBottom) {
			step = 0;
		} else if(x <= borderLeft) {
			step = -1;
		} else if(x >= borderRight) {
			step = 1;
		}
		return step;
	}
	
	/**
	 * With no Coordinates chosen, any flip state is drawn statically. Flip frames are built
	 * off-screen and copied over in one call, so a frame aborted by an exception copies nothing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACK_PAGE_BACKGROUND);
		super.onDraw(canvas);
		DrawState state = __drawState;
		if (this.__coordinates == null){
			state = DrawState.DRAW_STATIC;
		}
		
		if (state == DrawState.DRAW_STATIC) {
			if(this.__textPaint.ready()) {
				drawStatic(canvas);
			} else {
				drawLoading(canvas);
			}
		} else {
			initFlipBitmap();
			Canvas flipCanvas = new Canvas(__flipBitmap);
			flipCanvas.drawColor(BACK_PAGE_BACKGROUND);
			try {
				synchronized (__flipping) {
					drawOnFliping(flipCanvas);
				}
				canvas.drawBitmap(__flipBitmap, 0, 0, null);
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(null, ex.getMessage());
				
			}
		}
	}

	/**
	 * The loading image is decoded again on each call and handed to the TextPaint together with
	 * the view size.
	 */
	private void drawLoading(Canvas canvas) {
		PaintContext c = new PaintContext(canvas, this.__viewWidth, 0, this.__viewHeight);
		Bitmap bm = BitmapFactory.decodeResource(Global.mainActivity.getResources(), R.drawable.load);
		__textPaint.paintLoading(c, bm);
	}

	/**
	 * drawMainBitmap repaints the cache only when it is marked dirty, so most static draws just
	 * copy it and add the border strip.
	 */
	private void drawStatic(Canvas canvas) {
		this.drawMainBitmap();
		
		canvas.drawBitmap(__mainBitmap, 0, 0, __paint);
		this.drawBookBorder(canvas,this.getBackgroundWidth());
	}

	/**
	 * Composes one curl frame in three layers: the back side of the curling page, clipped to
	 * backPath and rotated about the finger; the page underneath, clipped to nextPath; then the
	 * still-flat part of the turning page outside backPath, with the border shadows.
	 */
	private void drawOnFliping(Canvas canvas) throws Exception {
		if (this.__coordinates == null) {
		} else {
			DrawPoints copy = null;

			// Only the newest queued snapshot is drawn; older ones are dropped, so a slow draw
			// skips intermediate positions instead of lagging behind.
			synchronized(__flipList){
				if(__flipList.size() > 0){
					copy = (DrawPoints)__flipList.getLast();
				}
				__flipList.clear();
			}
			
			if (copy == null) {
				if(__flipCache == null){
					throw new Exception("points is null.");
				}
				copy = this.__flipCache;
			} else {
				this.__flipCache = copy;
			}

			// A finger back at the starting corner means nothing has curled, so the plain static
			// page is drawn.
			if (__coordinates.isCorner(copy)) {
				if (__mainBitmap == null) {
				} else {
					this.drawStatic(canvas);
				}
			} else {
				Bitmap p, backBitmap,underPage;
				// Forward: the main page curls away to show the next page, and its back uses
				// __backBitmap. Backward: the previous page, held in __nextBitmap, curls in over
				// the main page and uses __nextBackBitmap.
				if (this.__pageStep == 1) {
					p = this.__mainBitmap;
					backBitmap = this.__backBitmap;
					underPage = this.__nextBitmap;
				} else {
					p = this.__nextBitmap;
					backBitmap = this.__nextBackBitmap;
					underPage = this.__mainBitmap;
				}

				PageAreas areas = this.__coordinates.getAreas(copy);

				// Each check stops a stale frame once a newer drag point is queued; onDraw catches
				// the exception, and the invalidate that queued the point draws the newer frame.
				if (hasNewEvent()) {
					throw new Exception("new event.");
				}
				canvas.save();
				canvas.clipPath(areas.backPath, Region.Op.INTERSECT);
				float deg = __coordinates.getBackPageRotation(copy);
				canvas.rotate(deg, copy.finger.getX(), copy.finger.getY());
				int iMode = Global.bookConfig.getDayNightMode();
				if(iMode == 0){
					canvas.drawColor(BACK_PAGE_BACKGROUND);
				} else {
					canvas.drawColor(BACK_PAGE_BACKGROUND_NIGHT);
				}
				drawBackBitmap(canvas, backBitmap, copy);
				if (hasNewEvent()) {
					throw new Exception("new event.");
				}
				canvas.save();
				ShadowObject so = this.__coordinates.getBackPageShadowObject(copy);
				canvas.rotate(so.angle, so.rotatePoint.getX(), so.rotatePoint.getY());
				so.drawable.draw(canvas);
				canvas.restore();
				canvas.restore();

				if (hasNewEvent()) {
					throw new Exception("new event.");
				}
				
				canvas.save();
				canvas.clipPath(areas.nextPath, Region.Op.INTERSECT);

				if (underPage != null) {
					canvas.drawBitmap(underPage, 0, 0, __paint);
				}
				this.drawBookBorder(canvas,this.getBackgroundWidth());
				
				if (hasNewEvent()) {
					throw new Exception("new event.");
				}
				canvas.save();
				so = this.__coordinates.getNextPageShadowObject(copy);
				canvas.rotate(so.angle, so.rotatePoint.getX(), so.rotatePoint.getY());
				so.drawable.draw(canvas);
				canvas.restore();
				canvas.restore();
				
				if (hasNewEvent()) {
					throw new Exception("new event.");
				}
				canvas.save();
				// The difference with the back-page path leaves the part of the view the curl has
				// not covered, where the page being turned is still visible flat.
				canvas.clipPath(areas.backPath, Region.Op.DIFFERENCE);

				if (p != null) {
					canvas.drawBitmap(p, 0, 0, __paint);
					this.drawBookBorder(canvas,this.getBackgroundWidth());
				}
				if (hasNewEvent()) {
					throw new Exception("new event.");
				}
				canvas.save();
				so = this.__coordinates.getTopBorderShadowObject(copy);
				if (so != null) {
					if(so.path != null){
						canvas.clipPath(so.path);
					}
					canvas.rotate(so.angle, so.rotatePoint.getX(), so.rotatePoint.getY());
					so.drawable.draw(canvas);
				}
				canvas.restore();
				
				if (hasNewEvent()) {
					throw new Exception("new event.");
				}
				canvas.save();
				so = this.__coordinates.getBottomBorderShadowObject(copy);
				if (so != null) {
					if(so.path != null){
						canvas.clipPath(so.path);
					}
					canvas.rotate(so.angle, so.rotatePoint.getX(), so.rotatePoint.getY());
					so.drawable.draw(canvas);
				}
				canvas.restore();
				
				canvas.restore();
			}
		}

	}

	/**
	 * Always false during an auto flip, whose frames are queued continually, so only manual drags
	 * abort frames.
	 */
	private boolean hasNewEvent() {
		return !this.__isAutoFlipping && !this.__flipList.isEmpty();
	}

	/**
	 * The buffer is reused across frames and reallocated only when the view size changes.
	 */
	private void initFlipBitmap(){
		if(this.__flipBitmap != null){
			if(this.__flipBitmap.getWidth() != this.__viewWidth || this.__flipBitmap.getHeight() != this.__viewHeight){
				this.__flipBitmap=null;
			}
		}
		
		if(this.__flipBitmap == null){
			this.__flipBitmap = Bitmap.createBitmap(this.__viewWidth,this.__viewHeight,Bitmap.Config.RGB_565);
		}
	}
	
	/**
	 * The Coordinates strategy gives the offset that puts the mirrored back image under the curl.
	 */
	private void drawBackBitmap(Canvas canvas, Bitmap bm, DrawPoints c) {
		Point p = __coordinates.getBackPagePoint(c);
		canvas.drawBitmap(bm, p.getX(), p.getY(), null);
	}

	private static final int BACK_PAGE_BACKGROUND = 0xFFD1C3AF;
	private static final int BACK_PAGE_BACKGROUND_NIGHT = 0xFF5B5B5B;
	
	/**
	 * Page selection alternates on Global.pageIndex. Without a saved cursor it paints from the
	 * stored scroll index. With a cursor it first stores the scroll index and paints from the
	 * cursor, and on the next repaint paints that stored index. The cursor is dropped after use
	 * either way.
	 */
	private void drawMainBitmap() {
		if(__needUpdateMain) {
			Global.mainActivity.requestAdmob();
			int viewWidth = this.getBackgroundWidth();
			if(__mainBitmap != null){
				if(__mainBitmap.getWidth() != viewWidth || __mainBitmap.getHeight() != this.__viewHeight){
					__mainBitmap=null;
					__backBitmap = null;
				}
			} 
			
			if (__mainBitmap == null) {
					__mainBitmap = Bitmap.createBitmap(viewWidth, this.__viewHeight, Bitmap.Config.RGB_565);
					__backBitmap = Bitmap.createBitmap(viewWidth, this.__viewHeight, Bitmap.Config.RGB_565);
			} 
			// With no text yet the flag stays set, so the next draw tries again.
			if(__textPaint.hasText()){
				PaintContext c = new PaintContext(new Canvas(__mainBitmap), viewWidth, 0, this.__viewHeight);
				this.__points = new DrawPoints(viewWidth,this.__viewHeight);
				if(__currentCursor == null) {
					__textPaint.paintByIndex(c, Global.bookConfig.getScrollY());
					Global.pageIndex = -1;
				} else {
					if(Global.pageIndex == -1) {
						 Global.pageIndex = Global.bookConfig.getScrollY();
						 __textPaint.paintByCursor(c, __currentCursor);
					} else {
						 __textPaint.paintByIndex(c, Global.pageIndex);
						 Global.pageIndex = -1;
					}
					__currentCursor = null;
				}
				Canvas backCanvas = new Canvas(__backBitmap);
				int iMode = Global.bookConfig.getDayNightMode();
				if(iMode == 0){
					backCanvas.drawColor(BACK_PAGE_BACKGROUND);
				} else {
					backCanvas.drawColor(BACK_PAGE_BACKGROUND_NIGHT);
				}
	            ColorMatrix bitmapColorMatrix = new ColorMatrix();
	            // Each colour channel becomes 0.55·c + 80 and alpha 0.2·a, so black maps to 80 and
	            // 255 maps to about 220, a washed-out look for the back side.
	            bitmapColorMatrix.set(new float[]{0.55f, 0, 0, 0, 80.0f, 
	                                    0, 0.55f, 0, 0, 80.0f, 
	                                    0, 0, 0.55f, 0, 80.0f, 
	                                    0, 0, 0, 0.2f, 0 });
	            final ColorMatrixColorFilter colorFilter = 
	                                                        new ColorMatrixColorFilter(bitmapColorMatrix);
	            final Paint paint = new Paint();
	            paint.setStyle(Paint.Style.FILL);
	            paint.setColorFilter(colorFilter);
	            
		        Matrix matrix = new Matrix();
		        matrix.reset();
		        // Scale then translate maps x to width − x, so with width 480 the pixel at x=0
		        // lands at x=480: a horizontal mirror, as a page seen from behind.
		        matrix.setScale(-1, 1);
		        matrix.postTranslate(__mainBitmap.getWidth(), 0); 
	           backCanvas.drawBitmap(__mainBitmap,matrix,paint);
	           
	           __needUpdateMain = false;
	            
	           MatterCursor cursor = Global.getCurrentMatter();
	           // When the current position reports page index -1, the forward page is prepared
	           // right away.
	           if(cursor.pageIndex() == -1) {
	        	   drawNextBitmap(1);
	           }
			}
		}
	}
	
	/**
	 * Only a backward step builds __nextBackBitmap, because only then does __nextBitmap act as the
	 * curling page. A forward step uses the back image made from the main page.
	 */
	private void drawNextBitmap(int step) {
		if(__needUpdateNext) {
			int viewWidth = this.getBackgroundWidth();
			if(__nextBitmap != null){
				if(__nextBitmap.getWidth() != viewWidth || __nextBitmap.getHeight() != this.__viewHeight){
					__nextBitmap=null;
					__nextBackBitmap=null;
				}
			} 
			if(__nextBitmap == null) {
					__nextBitmap = Bitmap.createBitmap(viewWidth, this.__viewHeight, Bitmap.Config.RGB_565);
					__nextBackBitmap = Bitmap.createBitmap(viewWidth, this.__viewHeight, Bitmap.Config.RGB_565);
			} 
			
			PaintContext c = new PaintContext(new Canvas(__nextBitmap), viewWidth, 0, this.__viewHeight);
			
			__textPaint.paintNextPage(c,step);
			if(step == -1){
				Canvas backCanvas = new Canvas(__nextBackBitmap);
				int iMode = Global.bookConfig.getDayNightMode();
				if(iMode == 0){
					backCanvas.drawColor(BACK_PAGE_BACKGROUND);
				} else {
					backCanvas.drawColor(BACK_PAGE_BACKGROUND_NIGHT);
				}
		            ColorMatrix bitmapColorMatrix = new ColorMatrix();
		            bitmapColorMatrix.set(new float[]{0.55f, 0, 0, 0, 80.0f, 
		                                    0, 0.55f, 0, 0, 80.0f, 
		                                    0, 0, 0.55f, 0, 80.0f, 
		                                    0, 0, 0, 0.2f, 0 });
		            final ColorMatrixColorFilter colorFilter = 
		                                                        new ColorMatrixColorFilter(bitmapColorMatrix);
		            final Paint paint = new Paint();
		            paint.setStyle(Paint.Style.FILL);
		            paint.setColorFilter(colorFilter);

		            Matrix matrix = new Matrix();
			        matrix.reset();
			        matrix.setScale(-1, 1);
			        matrix.postTranslate(__nextBitmap.getWidth(), 0); 
			        
		           backCanvas.drawBitmap(__nextBitmap,matrix,paint);
			}
			__needUpdateNext = false;
		}
	}
	
	/**
	 * Events are swallowed while an auto flip runs or the text is not ready, and in that case the
	 * gesture detector is not fed either.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (__isAutoFlipping || !this.__textPaint.ready()) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(null,"finger down ");
			// A new drag starts only from the static state; the next-page cache is marked dirty
			// because the flip direction is not known yet.
			if ((__drawState == DrawState.DRAW_STATIC)) {
				__needUpdateNext = true;
				__coordinates = null;
				__points.setStartPoint(x, y);
				__points.setLastPoint(x, y);
			}

			break;

		case MotionEvent.ACTION_MOVE:
			// The snapshot is cloned before it is queued, because __points keeps changing after
			// this event. Errors from the flip geometry are ignored, which drops that point.
			try{
				getPoints(x, y);
				synchronized(__flipList){
					DrawPoints copy = __points.clone();
					if(copy != null) {
						this.__flipList.add(copy);
						this.invalidate();	
					}
				}
			}catch(Exception ex){
				
			}
			break;

		case MotionEvent.ACTION_UP:
			// Lifting the finger after a drag that picked a direction lets the animation thread
			// finish the turn from where the finger was lifted.
			if ((__drawState == DrawState.DRAW_STATIC) || (__coordinates == null)) {
				__points.startPoint = null;
				__drawState = DrawState.DRAW_STATIC;
			} else {
				autoFlip(x, y);
			}
			break;
		}
		return 	this.__gesture.onTouchEvent(event);
	}

	/**
	 * Does nothing until a drag start is recorded. Reaching the flip border hands the rest of the
	 * turn to the animation; otherwise the points are updated for the next frame.
	 */
	public void getPoints(float x, float y) throws Exception{
		if (__points.startPoint == null)
			return;
		__points.setFinger(x, y);
		getDrawState(x, y);
		if (__coordinates != null) {
			if (__coordinates.isNearFlipBorder(__points, x, y)) {
				autoFlip(x, y);
			} else {
				__coordinates.isFlipOrNot(__points, x, y);
				__points.setLastPoint(x, y);
				__coordinates.getDrawFinger(__points);
				this.__coordinates.getCoordinates(__points);
			}
		}
	}
	
	/**
	 * Clears the coordinates first, so any early return leaves no flip selected. With width 480
	 * the left zone is x ≤ 160 and the right zone x ≥ 320; starts in the middle third select
	 * nothing.
	 */
	public void getDrawState(float x, float y) {
		__coordinates = null;
		float limit = this.__viewWidth/3;
		if (__points.startPoint == null)
			return;
		float startx = __points.startPoint.getX();
		float starty = __points.startPoint.getY();
		
		// Needs at least 5 pixels of travel toward the page centre: a start at x=100 with the
		// finger at 103 gives 3, so no flip yet.
		if ( (startx <= limit && x - startx < 5) || (startx > this.__viewWidth/3*2 && startx - x < 5)) {
			return;
		}
		
		if (startx <= limit) {
				if (!__textPaint.canFlip(-1)) return;
				// Moving up or level picks the bottom-based state and moving down the top-based
				// one; on the left both use the center-left coordinates.
				if (y <= starty) {
					__drawState = DrawState.DRAW_LEFT_BOTTOM;
					__coordinates = CoordinatesFactory.CENTER_LEFT;
					__pageStep = -1;
				} else if (y > starty) {
					__drawState = DrawState.DRAW_LEFT_TOP;
					__coordinates = CoordinatesFactory.CENTER_LEFT;
					__pageStep = -1;
				}
		}
		if (startx >= this.__viewWidth/3*2) {
			if (!__textPaint.canFlip(1)) {
				Global.showHint(International.Instance().getValue(R.string.inf_lastPage));
				return;
			}
			if (y <= starty) {
				__drawState = DrawState.DRAW_RIGHT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
				__pageStep = 1;
			} else if (y > starty) {
				__drawState = DrawState.DRAW_RIGHT_TOP;
				__coordinates = CoordinatesFactory.TOP_RIGHT;
				__pageStep = 1;
			}
		}
		if(__coordinates != null) {
			drawNextBitmap(__pageStep);
		}
	}
	
	/**
	 * Turns a tap into a full animated flip: it starts at the corner chosen for the direction,
	 * sets doFlip so the page move happens at the end, and reuses the drag animation path.
	 */
	public void autoFlip(int step){
		if (step == 0)
			return;
		Log.i(null,"auto flip:"+Integer.toString(step));
		__points.init();
		__pageStep = step;
		
		__needUpdateNext = true;
		this.drawNextBitmap(__pageStep);
		if (__pageStep > 0) {
			__drawState = DrawState.DRAW_RIGHT_BOTTOM;
			__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
		} else {
			__drawState = DrawState.DRAW_LEFT_BOTTOM;
			__coordinates = CoordinatesFactory.CENTER_LEFT;
		}
		__points.startPoint = __coordinates.getCorner(__points);
		// Integer step / |step| gives the sign, so step 1 starts 50 pixels left of the corner and
		// step -1 starts 50 pixels right of it, both 20 pixels higher.
		float px = __points.startPoint.getX() - __pageStep / Math.abs(__pageStep)*50;
		float py = __points.startPoint.getY() - 20;
		__points.finger = new Point(px, py);
		__points.doFlip = true;
		autoFlip(px,py);
	}
	
	/**
	 * Animates from the given finger point to the end point from the Coordinates. Each step queues
	 * a cloned snapshot and asks for a redraw from the worker thread.
	 */
	public void autoFlip(float x, float y) {
		synchronized(__flipping){
			this.__isAutoFlipping = true;
		}
		Thread t = new Thread() {

			public void run() {
				DrawPoints p = __points.clone();
				if (p != null) {
					Point orig = p.finger;
					Point end = __coordinates.getFlipEndPoint(p);
					float distx = end.getX() - orig.getX();
					float disty = end.getY() - orig.getY();
					// About one step per tenth of the page width: distx −900 with width 480 gives
					// |int(−18.75 + 0.5)| = 18 steps of 20 ms, −50 pixels each. A length of 0
					// animates no steps, but the page still moves.
					int length = Math.abs((int) (distx * 10f / p.getWidth() + 0.5f));
					float lx = distx / length;
					float ly = disty / length;
					int iCount = 0;
					// The loop also stops as soon as the state is reset to static, for example by
					// a resize or a page jump, and then the page move below is skipped.
					while(iCount < length && __drawState != DrawState.DRAW_STATIC){
						try{
							Thread.sleep(20);
						}catch(Exception e){}
						
						p.moveFinger(lx, ly);
						__coordinates.limitFingerPoint(p);
						
						__coordinates.getCoordinates(p);
						
						synchronized (__flipList){
							DrawPoints copy = p.clone();
							if(copy != null) {
								__flipList.add(copy);
								postInvalidate();
							}
							iCount ++;
						}
					}
					// The text moves a page only when doFlip is set and nothing reset the state
					// during the animation; the main page is then marked dirty.
					if (__points.doFlip && __drawState != DrawState.DRAW_STATIC) {
						__textPaint.moveToNextPage(__pageStep);
						__needUpdateMain = true;
					}
					__points.startPoint = null;
					__drawState = DrawState.DRAW_STATIC;
					
					synchronized(__flipping) {
						__isAutoFlipping = false;
					}
					
					postInvalidate();
				}
			}
		};
		t.start();
	}
	
	/**
	 * Reloads the text, repaints both caches and returns to the static state, which also ends a
	 * running animation loop early.
	 */
	public void refreshText(){
		__textPaint.refresh();
		clear();
		__drawState = DrawState.DRAW_STATIC;
		__needUpdateMain = true;
		__needUpdateNext = true; 
		postInvalidate();
	}
	
	/**
	 * Stores the target index in the TextPaint; the next draw repaints from it.
	 */
	public void moveToPage(int index){
		__textPaint.savePageIndex(index);
		__drawState = DrawState.DRAW_STATIC;
		 __needUpdateMain = true;
		 __needUpdateNext = true;
		 invalidate();
	}
	
	public void clear(){
		__textPaint.clear();
	}
	
	public boolean hasText(){
		return __textPaint.hasText();
	}
	
	/**
	 * Safe to call off the UI thread, since it only sets flags and posts an invalidate.
	 */
	public void refresh(){
		__needUpdateMain = true;
		__needUpdateNext = true;
		postInvalidate();
	 }
	
	GestureDetector __gesture;
	
	/**
	 * Double taps are consumed and do nothing. Single taps act only once the detector has
	 * confirmed no second tap follows.
	 */
	GestureDetector.OnDoubleTapListener __doubleTap = new GestureDetector.OnDoubleTapListener(){
		

		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			 float x = e.getX();
			 float y = e.getY();
			 int step = clickToFlip(x,y,__viewWidth,__viewHeight);
			 if(step == 0) {
				 Global.mainActivity.openMenusByClick();
			 } else {
				 // A blocked forward tap shows the last-page hint; a blocked backward tap does
				 // nothing.
				 if(!__textPaint.canFlip(step)){
					 if(step == 1){
						 Global.showHint(International.Instance().getValue(R.string.inf_lastPage));
					 }
				 } else {
					 autoFlip(step);
				 }
			 }
			return true;
		}
		
	};
	
	/**
	 * Draws the left part of the border bitmap, in proportion to the width left of the strip. With
	 * view width 500 the full strip is 20 pixels; a background of 490 gives 10/20 = 0.5, so half
	 * the bitmap is stretched over x 491 to 500.
	 */
	private void drawBookBorder(Canvas canvas,int backgroundWidth){
		if(canvas == null){
			return;
		}
		float borderWidth = this.__viewWidth*(1 - 0.96f);
		// fraction of the full border strip that remains visible
		float shownPart = (this.__viewWidth-backgroundWidth)/borderWidth;
		
        Bitmap bookBorder = null;
        int iMode = Global.bookConfig.getDayNightMode();
		if(iMode == 0){
			bookBorder = Global.getBorderBitmap();
		} else {
			bookBorder = Global.getNightBorderBitmap();
		}
		
        int shownBorderWidth = (int)(bookBorder.getWidth()*shownPart);
        Rect drawRect = new Rect(0,0,shownBorderWidth,bookBorder.getHeight());
        Rect rect = new Rect(backgroundWidth+1,0,this.__viewWidth,__viewHeight);
        canvas.drawBitmap(bookBorder,drawRect,rect,__paint);
	}
	
	/**
	 * The page is 96% of the view and the strip fills the rest, less a share set by
	 * getBorderRange. With width 500: page 480, strip 20; a range of 0.6 gives 480 + 20·0.4 = 488,
	 * and with no current matter the width is 480.
	 */
	private int getBackgroundWidth(){
		int viewWidth = 0;
		float startRatio;
		float fPageWidth = this.__viewWidth*0.96f;
		float borderWidth = __viewWidth-fPageWidth;
		MatterCursor cursor = Global.getCurrentMatter();
		if(cursor == null) {
			viewWidth = (int)fPageWidth;
		} else {
			startRatio = this.getBorderRange(cursor, true)*borderWidth;
			borderWidth = borderWidth-startRatio;
			viewWidth = (int)(fPageWidth+borderWidth);
		}
		
		return viewWidth;
	}
	
	/**
	 * Maps the fraction from getTextPosition to a range in steps of 0.2: [0, 0.2) gives 1.0 down
	 * to [0.8, 1) giving 0.2. Values outside [0, 1), or a position where forward flipping is
	 * impossible, give 0, making the page fill the whole view.
	 */
	private float getBorderRange(MatterCursor cursor,boolean bStart){
		float fRet = 0.0f;

		if(!__textPaint.canFlip(cursor.chapterIndex(), cursor.pageIndex(), 1)){
			return fRet;
		} 
		
		float fPosition = __textPaint.getTextPosition(cursor, bStart);
		fRet = 0f;
		if(fPosition < 1.0f && fPosition >= 0.8f){
			fRet = 0.2f;
		}
		if(fPosition < 0.8f && fPosition >= 0.6f){
			fRet = 0.4f;
		}
		if(fPosition < 0.6f && fPosition >= 0.4f){
			fRet = 0.6f;
		}
		if(fPosition < 0.4f && fPosition >= 0.2f){
			fRet = 0.8f;
		}
		if(fPosition < 0.2f && fPosition >= 0.0f){
			fRet = 1.0f;
		}
		
		return fRet;
	}
}
