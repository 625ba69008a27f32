/*
 * Draws a compass-style dial: a circle with a tick every 2 degrees, a cross of four segments
 * through the center, direction labels outside the circle and degree numbers inside it.
 * onSizeChanged derives a scale factor from the display width, then the radius and inner radius
 * from the view size. Every drawing helper and size getter depends on those values. onDraw paints
 * the scale, the cross and the text in that order, and getRadius and getInnerRadius expose the two
 * radii.
 */
package com.velradex.satellitedirector.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.velradex.satellitedirector.R;
import com.velradex.satellitedirector.exeptions.NotInitializesException;
import com.velradex.satellitedirector.globals.Settings;
import com.velradex.satellitedirector.models.FinderModel;

public class ScaleView extends ImageView {
	private static final int C_FontSizeSmall = 15;
	private static final int C_FontSizeMedium = 18;
	private static final int C_FontSize = 24;
	private static final int C_DegreeLen = 13;
	static final int C_TextAbstand = 4;
	static final int C_45_DegreeLen = 20;
	private static final int RADIUS_OFFSET = 45;
	static final float STROKE_WIDTH = 2f;
	Object _parentLayout;
	Double angle;
	private Float _radius = 0f;
	private Float _innerRadius = 0f;
	private RectF _boundingRect = new RectF(0,0,1,1);
	private Point _center= new Point();
	private LatLng _currentPosition;
	private FinderModel _model;
	Bitmap _scaleOverlayBitmap;
	private Float _screenSizeFactor = 1f;

	/**
	 * The size getters multiply the base constants by _screenSizeFactor; at factor 2.0 the radius
	 * offset is (int)(45 * 2 / 1.5) = 60, the long tick 40 and the short tick 26.
	 */
	public int getRadiusOffset() {
		return (int)(RADIUS_OFFSET * _screenSizeFactor / 1.5f);
	}
	public int getC_45_DegreeLen() {
		return (int)(C_45_DegreeLen * _screenSizeFactor);
	}
	public int getC_DegreeLen() {
		return (int)(C_DegreeLen * _screenSizeFactor);
	}
	public int getC_FontSize() {
		return (int)(C_FontSize * _screenSizeFactor);
	}
	/**
	 * The medium and small fonts are further divided by 1.3; at factor 2.0 they come out as 27 and
	 * 23, against 48 for the large font.
	 */
	public int getC_FontSizeMedium() {
		return (int)(C_FontSizeMedium * _screenSizeFactor / 1.3f);
	}
	public int getC_FontSizeSmall() {
		return (int)(C_FontSizeSmall * _screenSizeFactor / 1.3f);
	}
	Point getScreenSize()
	{
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}
	protected void updateScreenSizeFactor() {

		Point size=getScreenSize();
		// The thresholds apply to the display width in pixels, not the view width; below 720 the
		// factor keeps its previous value, 1 unless an earlier call changed it.
		if(size.x >= 1440) {
			_screenSizeFactor = 2.5f;
		} else if (size.x >= 1020) {
			_screenSizeFactor = 2.0f;
		} else if (size.x >= 720) {
			_screenSizeFactor = 1.5f;
		}
	}

	boolean _bInit = false;
	void checkInit() throws NotInitializesException
	{
		if(_bInit == false)
		{
			throw new NotInitializesException();
		}
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super (context, attrs, defStyleAttr, defStyleRes);
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleView(Context context) {
		super(context);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateScreenSizeFactor();
		_boundingRect.left = 0;
		_boundingRect.top = 0;
		_boundingRect.right = w;
		_boundingRect.bottom = h;
		_center.x = (int)_boundingRect.centerX();
		_center.y = (int)_boundingRect.centerY();
		// Leaves room outside the circle for labels: a 1000x1000 view at factor 2.0 gives 500 - 60
		// = 440, and an inner radius of 440 - 40 = 400.
		_radius = Math.min(_boundingRect.height(), _boundingRect.width()) / 2f - getRadiusOffset();
		_innerRadius = _radius - getC_45_DegreeLen();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// There is no size check here, so the drawing uses the radii from the last onSizeChanged.
		this.drawScale(canvas);
		this.drawOrientationLines(canvas);
		this.drawScaleText(canvas);
	}

	Paint getPaint() {
		Paint p = new Paint();
		// The colour is read from Settings on each call, so a changed text colour shows on the
		// next draw.
		p.setColor(Settings.getTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(STROKE_WIDTH);
		p.setAlpha(255);
		return p;
	}

	void drawScale(Canvas canvas) {
		Paint p = getPaint();
		// Even degrees from 0 to 360 inclusive give 181 ticks, with 0 and 360 on the same spot;
		// each runs inward from the circle by getLineLength.
		for(int degree = 0; degree < 361; degree++) {
			if(degree %2 == 0) {
				angle = Math.PI * degree/180;
				Integer linelen = getLineLength(degree);
				Point Point1Line = getPointWithRadius(_radius,angle);
				Point Point2Line = getPointWithRadius(_radius-linelen,angle);
				canvas.drawLine(Point2Line.x, Point2Line.y, Point1Line.x, Point1Line.y, p);
			}
		}
		canvas.drawCircle(_center.x, _center.y, _radius, p);
	}

	void drawOrientationLines(Canvas canvas)
	{
		Paint p = getPaint();
		//Horizontal
		Point pFrom = new Point();
		Point pTo = new Point();
		// At angle 0 the points lie on the vertical axis. With L as the long tick length and R as
		// the radius, the negative radius puts pLeft R - 3L below the center and pRight 2.5L below
		// it.
		Float f1h = -1 * _radius + 3 * getC_45_DegreeLen();
		Double a1h = 0.0;
		Point pLeft = getPointWithRadius(f1h, a1h);
		Point pRight = getPointWithRadius(-1 * getC_45_DegreeLen() * 2.5f, a1h);
		canvas.drawLine(pLeft.x, pLeft.y, pRight.x, pRight.y, p);
		// Same axis above the center, from 2.5L out to R - 3L.
		Float f2h = _radius - 3 * getC_45_DegreeLen();
		Double a2h = 0.0;
		Point pLeft2 = getPointWithRadius(f2h, a2h);
		Point pRight2 = getPointWithRadius(getC_45_DegreeLen() * 2.5f, a2h);
		canvas.drawLine(pLeft2.x, pLeft2.y, pRight2.x, pRight2.y, p);

		//Vertical
		Float f1v = -1 * _radius + 3 * getC_45_DegreeLen();
		// At 90 degrees sin is 1 and cos is 0, so these segments lie on the horizontal axis; this
		// one runs left of the center from 2L out to R - 3L.
		Double a1v = 90.0f / 180 * Math.PI;
		Point pTop = getPointWithRadius(f1v, a1v);
		Point pBottom = getPointWithRadius(-1 * getC_45_DegreeLen() * 2f, a1v);
		canvas.drawLine(pTop.x, pTop.y, pBottom.x, pBottom.y, p);
		// Right of the center from 3L out to R - 2L; with R 440 and L 40, that is center + 120 to
		// center + 360.
		Float f2v = 3f * getC_45_DegreeLen();
		Double a2v = 90.0f / 180 * Math.PI;
		Point pTop2 = getPointWithRadius(f2v, a2v);
		Point pBottom2 = getPointWithRadius(_radius -  2 * getC_45_DegreeLen(), a2v);
		canvas.drawLine(pTop2.x, pTop2.y, pBottom2.x, pBottom2.y, p);
	}
	
	void drawScaleText(Canvas canvas) {
		Resources r = this.getContext().getResources();
		// Sixteen labels, one every 22.5 degrees clockwise from north: the main directions use the
		// large font, the diagonals the medium one and the rest the small one.
		Pair<CharSequence, Integer> pairsFonts[] = new Pair[] {
				new Pair<CharSequence, Integer>(r.getText(R.string.N), getC_FontSize()),
				new Pair<CharSequence, Integer>(r.getText(R.string.NNO), getC_FontSizeSmall()),
				new Pair<CharSequence, Integer>(r.getText(R.string.NO), getC_FontSizeMedium()),
				new Pair<CharSequence, Integer>(r.getText(R.string.ONO), getC_FontSizeSmall()),
				new Pair<CharSequence, Integer>(r.getText(R.string.O), getC_FontSize()),
				new Pair<CharSequence, Integer>(r.getText(R.string.OSO), getC_FontSizeSmall()),
				new Pair<CharSequence, Integer>(r.getText(R.string.SO), getC_FontSizeMedium()),
				new Pair<CharSequence, Integer>(r.getText(R.string.SSO), getC_FontSizeSmall()),
				new Pair<CharSequence, Integer>(r.getText(R.string.S), getC_FontSize()),
				new Pair<CharSequence, Integer>(r.getText(R.string.SSW), getC_FontSizeSmall()),
				new Pair<CharSequence, Integer>(r.getText(R.string.SW), getC_FontSizeMedium()),
				new Pair<CharSequence, Integer>(r.getText(R.string.WSW), getC_FontSizeSmall()),
				new Pair<CharSequence, Integer>(r.getText(R.string.W), getC_FontSize()),
				new Pair<CharSequence, Integer>(r.getText(R.string.WNW), getC_FontSizeSmall()),
				new Pair<CharSequence, Integer>(r.getText(R.string.NW), getC_FontSizeMedium()),
				new Pair<CharSequence, Integer>(r.getText(R.string.NNW), getC_FontSizeSmall())
		};
		for(int i = 0; i < pairsFonts.length; i++) {
			// The gap C_TextAbstand is not scaled by the screen factor.
			drawTextWithRadiusOnAngle(canvas, 
					(String)pairsFonts[i].first, 
					_radius + C_TextAbstand, 
					22.5 * i,
					pairsFonts[i].second,
					false);
		}
		// Eighteen numbers, 0 to 340 in steps of 20, placed just inside the inner radius.
		for(int deg = 0; deg < 18; deg++) {
			drawTextWithRadiusOnAngle(canvas,
					String.format("%.0f", 20d * deg),
					_innerRadius - C_TextAbstand,
					20d * deg,
					getC_FontSizeMedium(),
					true);
		}
	}

	// Angle in degrees, measured clockwise from the top of the view.
	private void drawTextWithRadiusOnAngle(Canvas canvas, String text, Float radius, Double angle, Integer FontSize, boolean inner) {
		Paint p = getPaint();
		p.setTypeface(Typeface.create("Helvetica",Typeface.NORMAL));
		p.setTextSize(FontSize);
		p.setStyle(Paint.Style.FILL);
		Rect r = new Rect();
		p.getTextBounds(text, 0, text.length(), r);
		Float px, py;

		// The text is laid out at the top of the dial, centered horizontally, and the canvas
		// rotation then carries it to its angle.
		px = _center.x - (r.width() / 2f);
		// The outer baseline sits on the radius, so the text lies outside it; the inner one is
		// shifted down by the text height.
		py = inner ?
				_center.y - radius + r.height() :   // Adjust y position to draw the text below the given radius (y text coordinate relates to the bottom of the text)
				_center.y - radius;
		canvas.save();
		// Rotation is clockwise in degrees around the dial center; save and restore keep it from
		// accumulating across calls.
		canvas.rotate(angle.floatValue(), _center.x, _center.y);
		canvas.drawText(text, px, py, p);
		canvas.drawRect(r, p);
		canvas.restore();
	}

	private int getLineLength(Integer degree)
	{
		int lineLen = 0;
		// Every tenth degree gets the long tick; since drawScale passes only even degrees, the
		// others get the short one.
		if(degree %10 == 0) {
			lineLen = getC_45_DegreeLen();
		} else {
			lineLen = getC_DegreeLen();
		}
		return lineLen;
	}

	// Angle in radians, measured clockwise from the top of the view.
	private Point getPointWithRadius(Double radius, Double angle)
	{
		Point p = new Point();
		// A negative radius points the opposite way, which drawOrientationLines relies on for
		// segments below and left of the center.
		p.x = (int) (_center.x + radius * Math.sin(angle));

		p.y = (int) (_center.y - radius * Math.cos(angle));
		return p;
	}

	private Point getPointWithRadius(Float radius, Double angle)
	{
		return getPointWithRadius(radius.doubleValue(), angle);
	}

	public Float getRadius()
	{
		// Zero until the first onSizeChanged.
		return this._radius;
	}
	
	public Float getInnerRadius()
	{
		return this._innerRadius;
	}
}
