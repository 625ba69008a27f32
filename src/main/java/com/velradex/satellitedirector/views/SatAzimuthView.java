/*
 * Image view that points toward the selected satellite by rotating itself to the model's azimuth,
 * and hides when no satellite is set. On each draw it paints a marker bitmap at its top center.
 * When its parent is a CompassView, it also draws a dashed line from just above its center out to
 * the compass radius, and the rotation turns marker and line together.
 */
package com.velradex.satellitedirector.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velradex.satellitedirector.globals.Settings;
import com.velradex.satellitedirector.models.FinderModel;
import com.velradex.satellitedirector.models.IModelChangeListener;
import com.velradex.satellitedirector.models.ModelChangeObservable;

public class SatAzimuthView extends ImageView implements IModelChangeListener
{
	CompassView _compassView;

	public SatAzimuthView(final Context context)
	{
		super(context);
	}

	public SatAzimuthView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SatAzimuthView(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public SatAzimuthView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setAzimut(Integer azimut)
	{
		// setRotation takes degrees and turns the view about its pivot, the view center by
		// default, so an azimuth of 90 swings the top marker to the right.
		this.setRotation(azimut);
	}

	@Override
	public void onModelChanged(final ModelChangeObservable observable, final ModelChangeObservable.WhatHasChanged what)
	{
		if (what == ModelChangeObservable.WhatHasChanged.Satellite && observable instanceof FinderModel)
		{
			FinderModel model = (FinderModel) observable;
			if (model.getSatellite() != null)
			{
				setVisibility(View.VISIBLE);
				setAzimut(model.getAzimut());
			}
			else
			{
				// INVISIBLE keeps the view's layout space, unlike GONE.
				setVisibility(View.INVISIBLE);
			}
		}
	}

	Paint getPaint()
	{
		Paint paint = new Paint();
		paint.setColor(Settings.getTextColor());
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		// Alpha is set after the color so the stroke is fully opaque, whatever alpha the text
		// color carries.
		paint.setAlpha(255);
		return paint;
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if( getParent() instanceof CompassView )
		{
			_compassView = (CompassView)getParent();
		}
	}

	private void drawAzimitSat(final Canvas canvas)
	{
		// The bitmap is decoded on every draw. Integer division centers it: a width of 300 and a
		// bitmap width of 40 give x = 130, 5 px from the top.
		Bitmap arrowSat = BitmapFactory.decodeResource(getResources(), Settings.getAzimutBitmapRessourceID());
		canvas.drawBitmap(arrowSat, getWidth() / 2 - arrowSat.getWidth() / 2, 5, null);
	}

	private void drawAzimutLine(final Canvas canvas)
	{
		if( _compassView != null )
		{
			Paint paint = getPaint();
			paint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));
			Point p1 = new Point();
			p1.x = getWidth() / 2;
			// With a height of 400 and a radius of 150 the line runs from y 140 to y 50, in dashes
			// 10 px on and 5 px off; a radius of 0 runs it down to y 200.
			p1.y = (getHeight()) / 2 - 60;

			Point p2 = new Point();
			p2.x = p1.x;
			p2.y = (getHeight()) / 2 - _compassView.getRadius().intValue();

			Path path = new Path();// origin
			path.moveTo(p1.x, p1.y);
			path.lineTo(p2.x, p2.y);
			canvas.drawPath(path, paint);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawAzimitSat(canvas);
		drawAzimutLine(canvas);
	}






}
