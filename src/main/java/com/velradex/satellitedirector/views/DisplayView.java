/*
 * A ConstraintLayout subclass that adds no behavior of its own; its three constructors only pass
 * the context, attributes and default style to the parent.
 */
package com.velradex.satellitedirector.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DisplayView extends ConstraintLayout
{
	public DisplayView(Context context)
	{
		super(context);
	}

	public DisplayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DisplayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
