package com.velradex.satellitedirector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velradex.satellitedirector.globals.Settings;

/**
 * Container that, with the circle shape set, clips its children to the largest circle that fits,
 * and with the border shown draws a circle border of the set width.
 */
public class RoundedLayout extends FrameLayout
{
	boolean _shapeCircle = false;
	boolean _showBorder = false;
	int _borderWidth = 0;
	final Path _circle = new Path();
	final Paint _borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedLayout(Context context)
	{
		super(context);
	}

	public RoundedLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RoundedLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setShapeCircle(boolean shapeCircle)
	{
		_shapeCircle = shapeCircle;
		invalidate();
	}

	public void showBorder(boolean showBorder)
	{
		_showBorder = showBorder;
		invalidate();
	}

	public void setBorderWidth(int borderWidth)
	{
		_borderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Radius of the largest circle that fits: a 200 by 300 view gives 100.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// Save and restore keep the clip to the children, so the border drawn after the restore is
		// not cut off by it.
		canvas.save();
		if (_shapeCircle)
		{
			// The path is reused on every frame, so it is reset first; otherwise circles from
			// earlier sizes would pile up in the clip.
			_circle.reset();
			_circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
			canvas.clipPath(_circle);
		}
		super.dispatchDraw(canvas);
		canvas.restore();

		if (_showBorder)
		{
			// The colour is read on each draw, so a new text colour in the settings shows on the
			// next redraw.
			_borderPaint.setColor(Settings.getTextColor());
			_borderPaint.setStyle(Paint.Style.STROKE);
			// With a width of 8 and a radius of 100, the stroke is centred on 96 and covers 92 to
			// 100.
			_borderPaint.setStrokeWidth(_borderWidth);
			// The stroke is centred on its path, so half its width is taken off to keep it inside.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - _borderWidth / 2f, _borderPaint);
		}
	}
}
