/*
 * Draws an elevation diagram for the satellite held by a FinderModel. It first shows an antenna
 * background scaled to the view. Once a model with a satellite is known, it adds two dashed rays
 * from the center, a satellite icon, a wedge arc between the rays and the elevation as text. The
 * rays, icon and arc are fixed at 45 degrees, and only the text reflects the model's elevation.
 * onModelChanged stores the model and requests a redraw, which onDraw then reads.
 */
package com.velradex.satellitedirector.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velradex.satellitedirector.R;
import com.velradex.satellitedirector.models.FinderModel;
import com.velradex.satellitedirector.models.IModelChangeListener;
import com.velradex.satellitedirector.models.ModelChangeObservable;

public class SatElevationView extends ImageView implements IModelChangeListener {
/**
 * Null until the first Satellite change arrives; onDraw skips every model-dependent step while it
 * is null.
 */
FinderModel _model;
private RectF _boundingRect = new RectF(0,0,1,1);
/**
 * Center used by getPointWithRadius; it stays at (0,0) until the first onSizeChanged.
 */
private Point _center= new Point();

public SatElevationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	super (context, attrs, defStyleAttr, defStyleRes);
}

public SatElevationView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
}

public SatElevationView(Context context, AttributeSet attrs) {
	super(context, attrs);
}

public SatElevationView(Context context) {
	super(context);
}

protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);
	_boundingRect.left = 0;
	_boundingRect.top = 0;
	_boundingRect.right = w;
	_boundingRect.bottom = h;
	_center.x = (int)_boundingRect.centerX();
	_center.y = (int)_boundingRect.centerY();
}

/**
 * Black stroke paint 2 px wide; onDraw adds a 10-on, 5-off dash pattern before handing it to the
 * helpers.
 */
Paint getPaint() {
	Paint p = new Paint();
	p.setColor(Color.BLACK);
	p.setAntiAlias(true);
	p.setTextSize(16);
	p.setTypeface(Typeface.DEFAULT);
	p.setStyle(Paint.Style.STROKE);
	p.setStrokeWidth(2);
	p.setAlpha(255);
	return p;
}

// Angle in radians, measured clockwise from the top of the view.
private Point getPointWithRadius(Double radius, Double angle)
{
	// Screen y grows downward, so the cosine is subtracted; center (200,200), radius 200 and angle
	// PI/4 give (341, 58).
	Point p = new Point();
	p.x = (int) (_center.x + radius * Math.sin(angle));

	p.y = (int) (_center.y - radius * Math.cos(angle));
	return p;
}

private Point getPointWithRadius(Float radius, Double angle)
{
	return getPointWithRadius(radius.doubleValue(), angle);
}

private void drawElevationBackgroundImage(Canvas canvas) {
	// Decodes and rescales the antenna bitmap to the view size on every draw and sets it as the
	// ImageView's image; the canvas argument is not used.
	Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.antenna_256_256);
	b = Bitmap.createScaledBitmap(b, getWidth(), getHeight(),  false);
	this.setImageBitmap(b);
}

private void drawElevationAngleLines(Canvas canvas, Paint p) {
Point center = new Point();
Point pointSat = getPointWithRadius(new Float(getWidth() / 2), Math.PI / 4);
Path path = new Path();

center.x = getWidth() / 2;
center.y = getHeight() / 2;
path.moveTo(center.x, center.y);
path.lineTo(pointSat.x, pointSat.y);
canvas.drawPath(path, p);

path = new Path();
center.x = getWidth() / 2;
center.y = getHeight() / 2;
// The second ray ends at the right edge; its y uses width / 2, which is the center row only when
// the view is square.
pointSat.x = getWidth();
pointSat.y = getWidth() / 2;
path.moveTo(center.x, center.y);
path.lineTo(pointSat.x, pointSat.y);
canvas.drawPath(path, p);
}

private void drawElevationSatelliteImage(Canvas canvas, Paint p) {
Point pointSat = getPointWithRadius(new Float(getWidth() / 2), Math.PI / 4);

Bitmap b = BitmapFactory.decodeResource( getResources(), R.drawable.satellite_elevation);
// Rotating through a matrix enlarges the bitmap bounds, so the centering below uses the rotated
// width and height.
b = RotateBitmap(b, 45);
pointSat.x = pointSat.x - b.getWidth() / 2;
pointSat.y = pointSat.y - b.getHeight() / 2;
canvas.drawBitmap(b, pointSat.x, pointSat.y, null);
}

private void drawAngleArc(Canvas canvas, Paint p) {
RectF rect = getArcRect();
// Android measures arc angles clockwise from 3 o'clock, so 315 to 360 spans the wedge between the
// 45 degree ray and the horizontal ray, closed to the center.
canvas.drawArc(rect, 315, 45, true, p);
}

private void drawElevationAngle(Canvas canvas) {
Point PointText = new Point();
RectF rect = getArcRect();

// The text starts at the arc's right edge; in a 400x400 view the arc rect is 226 wide, giving x =
// 313 and y = 200 - 45 + 3 = 158.
PointText.x = getWidth() / 2 +(int)rect.width()/2;
PointText.y = getHeight() / 2 - (int)rect.height()/5 + 3;

Paint p = new Paint();
p.setStyle(Paint.Style.FILL);
p.setColor(Color.BLACK);
p.setAntiAlias(true);
p.setTypeface(Typeface.DEFAULT);
p.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
canvas.drawText(_model.getElevation().toString() + "°", PointText.x, PointText.y, p);
}

private RectF getArcRect() {
Point PointText;
Point pointSat;
RectF rect;
PointText = new Point();
rect = new RectF();
PointText.x = getWidth() / 2;
PointText.y = getHeight() / 2;
// getWidth() / 5 is integer division, so a 400 wide view gives radius 320 and the point (426,
// -26).
pointSat = getPointWithRadius(getWidth() / 5 * 4f, Math.PI / 4);
rect.top = pointSat.y;
rect.left = PointText.x;
rect.right = pointSat.x;
rect.bottom = getHeight() / 2;
// left starts at the center x and bottom at the center y, so this shift centers the square on the
// view center: (200,-26,426,200) becomes (87,87,313,313), an arc radius of 113.
rect.offset((-1 * rect.width()) / 2f, rect.height() / 2f);
return rect;
}

protected void onDraw(Canvas canvas) {
super.onDraw(canvas);
Paint p;
if (getWidth() > 0 && getHeight() > 0) {
	p = getPaint();
	p.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));
	drawElevationBackgroundImage(canvas);
	if(_model!=null && _model.getSatellite()!=null ){
		drawElevationAngleLines(canvas, p);
		drawElevationSatelliteImage(canvas, p);
		drawAngleArc(canvas, p);
		drawElevationAngle(canvas);
	}
}
}

private Bitmap RotateBitmap(Bitmap source, float angle) {
Matrix matrix = new Matrix();
matrix.postRotate(angle);
return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
}

@Override
public void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged what) {
		if(what == ModelChangeObservable.WhatHasChanged.Satellite){
			_model = (FinderModel) model;
			this.invalidate();
		}
	}
}
