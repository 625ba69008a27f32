/*
 * Draws a square roll-and-pitch gauge: the roll ring and its ticks are cached in a bitmap, and a
 * pitch ladder, pointer and numeric readouts are drawn over it each frame, rotated by the current
 * roll. Raw readings arrive through SetSensorValues, with index 0 as roll and index 1 as pitch.
 * The zero offsets are subtracted to give the targets CorFilRoll and CorFilPitch. onDraw then
 * eases the displayed CurRoll and CurPitch toward those targets through MovePitchAndRoll, which
 * calls invalidate for another frame until both are within 0.1 degrees. Sizes and positions are
 * fractions of MagFactor, the view width, and the cached bitmap is rebuilt when the size, theme
 * colours or zero offsets change.
 */
package com.velradex.satellitedirector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Renders through onDraw on the view's canvas; init clears the will-not-draw flag that a
 * SurfaceView has by default, which is what lets onDraw run.
 */
public final class Inclinometer extends SurfaceView {

    /**
     * Display modes set through SetDisplayMode; the drawing code tests only INCL, which adds the
     * pitch ring and ball to the cached background.
     */
    public static final int INCL = 0;
    public static final int CAM = 1;
    public static final int BUB = 2;

    /**
     * Severity levels for RollValueType and PitchValueType, chosen in MovePitchAndRoll and used to
     * colour the readout boxes.
     */
    private static final int NORMAL = 0;
    private static final int WARN = 1;
    private static final int ALARM = 2;

    private static final String TAG = "Inclinometer";
    private Context myContext = null;
    private Typeface MyTypeFace = null;
    /**
     * Optional monitor; when null, the attach, detach and per-frame poll are all skipped and the
     * view is driven only by SetSensorValues.
     */
    private SensorMon SensorMonitor = null;
    private int RollValueType = NORMAL;
    private int PitchValueType = NORMAL;

    /**
     * Last raw readings, before zero correction: [0] is roll and [1] is pitch, and
     * SetCurRollPitchAsZero copies these two into the zero offsets.
     */
    private float[] SensorValues = new float[3];
    private float CurPitch = 0.0f;  // Pitch currently being displayed
    private float CurRoll = 0.0f;  // Roll currently being displayed
    private float CorFilPitch = 0.0f; // Sensor pitch corrected by the zero adjustment
    private float CorFilRoll = 0.0f;  // Sensor roll corrected by the zero adjustment
    private float ZeroPitch = 0.0f; // Adjustment so current pitch counts as zero.
    private float ZeroRoll = 0.0f; // Adjustment so current roll counts as zero.

    /**
     * Read only in RegenerateBackground, so a change made through SetDisplayMode shows once the
     * bitmap is next rebuilt.
     */
    private int DisplayMode = INCL;
    /**
     * True from onSizeChanged until onDetachedFromWindow; SetThemeColour rebuilds the bitmap only
     * while it is set, because RegenerateBackground creates a bitmap of the view's current width
     * and height.
     */
    private boolean SizeSet = false;
    /**
     * Fallback side length in pixels, used by onMeasure when the parent gives no bound and by
     * initDrawingTools before the first layout.
     */
    private int DefaultSize = 1080;
    /**
     * Scale unit for all geometry: the view width in pixels. The view is measured square, so 0.5f
     * * MagFactor is the centre on both axes.
     */
    private float MagFactor;

    /**
     * Band width of the roll ring and gap between roll ring and pitch ring, as fractions of
     * MagFactor; with MagFactor 1000 the pitch ring starts at (0.07 + 0.01 + 0.05 + 0.01) * 1000 =
     * 140 px.
     */
    private float RollScaleBGWidth = (0.07f);
    private float RollPitchScaleGap = (0.05f);

    /**
     * Holds the static roll scales, plus the pitch ring and ball in INCL mode, at the view's size;
     * RegenerateBackground recycles the old bitmap before replacing it.
     */
    private Bitmap background = null;

    private Paint backgroundPaint;

    /*------------------------------------------------------------
    Text Positions etc. Calculated separately to help text render better
  --------------------------------------------------------*/
    private float[] IndRollTextPos = new float[6];
    /**
     * x,y pairs, one per glyph, for drawPosText. The integer arrays hold three right-aligned digit
     * slots, and the decimal arrays hold four slots with room made for the point. All are filled
     * only above JELLY_BEAN, which is also the only case that reads them.
     */
    private float[] IndPitchTextPos = new float[6];
    private float[] IndDecRollTextPos = new float[8];
    private float[] IndDecPitchTextPos = new float[8];
    private float[] TitleRollTextPos = new float[8];
    private float[] TitlePitchTextPos = new float[10];

    /*------------------------------------------------------------
        Colours
    --------------------------------------------------------*/
    private int RollScaleEdgeColour = 0xFF4060FF;
    /**
     * ARGB colours copied into the paints by initDrawingTools; SetThemeColour overwrites them all
     * except the title box fill and border colours.
     */
    private int PitchScaleBGColour = 0xFF4060FF;
    private int PitchScaleColour = 0xFFF0F0F0;
    private int RollScaleColour = 0xFFF0F0F0;
    private int PitchIndicatorColour = 0xFFF0F0F0;
    private int TextColour = 0xFFF0F0F0;
    private int TitleBoxColour = 0x1FF0F0F0;
    private int TitleBoxBorderColour = 0xffff0000;
    private int TitleBoxWarnColour = 0xBDBE7F00;
    private int TitleBoxAlarmColour = 0xBDFF0000;

    private int RollWarningColour = 0xFFBE7F00;
    private int RollAlarmColour = 0xFFff0000;
    private int PitchWarningColour = 0xFFBE7F00;
    private int PitchAlarmColour = 0xFFff0000;

    /*------------------------------------------------------------
            Scale range and warning/alarm ranges
    --------------------------------------------------------*/
    private float MaxRoll = 90f;
    /**
     * MaxRoll and MaxPitch clamp the displayed values. The warning and alarm thresholds are
     * compared with absolute degrees, alarm is tested first so it wins when both are met, and the
     * same thresholds colour the scale ticks.
     */
    private float MaxPitch = 90f;
    private float WarningPitch = 20f;
    private float WarningRoll = 20f;
    private float AlarmPitch = 35f;
    private float AlarmRoll = 30f;

    /*------------------------------------------------------------
                        Drawing Structures
    --------------------------------------------------------*/
    private RectF RollScaleEdgeRect;
    /**
     * Geometry objects are created once and then updated in place by initDrawingTools for each new
     * size.
     */
    private RectF RollScaleBGRect;
    private Path RollScaleLeftBGPath;
    private Path  RollScaleRightBGPath;
    private RectF PitchScaleRect;
    private RectF PitchBallRect;
    private Path PitchIndicatorPath;
    private RectF PitchScaleShadowRect;
    private Paint PitchScaleShadowPaint;

    private Paint RollScaleEdgePaint;
    private Paint PitchScaleBGPaint;
    private Paint PitchScalePaint;
    private Paint RollScalePaint;
    private Paint IndValuePaint;
    private Paint TitlePaint;
    private Paint TitleBoxPaint;
    private Paint TitleBoxBorderPaint;
    private Paint PitchIndicatorPaint;
    private Path TitleRollBoxPath;
    private Path TitlePitchBoxPath;

    /**
     * Every constructor ends in init, which builds the paints at the fallback size until
     * onSizeChanged supplies the real width.
     */
    public Inclinometer(Context aContext) {
        super(aContext);
        init(aContext, null);
    }

    public Inclinometer(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        init(aContext, attrs);
    }

    public Inclinometer(Context aContext, AttributeSet attrs, int defStyle) {
        super(aContext, attrs, defStyle);
        init(aContext, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching here pairs with detachFromSensor in onDetachedFromWindow, so a view that is
        // reattached calls attachToSensor again.
        super.onAttachedToWindow();
        if (SensorMonitor != null) // Sensor gets detached / stopped when we detach from Window
            SensorMonitor.attachToSensor();
    } /* onAttachedToWindow */

    @Override
    protected void onDetachedFromWindow() {
        if (SensorMonitor != null)
            SensorMonitor.detachFromSensor();
        super.onDetachedFromWindow();
        // Cleared so SetThemeColour does not rebuild the bitmap while the view is detached.
        SizeSet = false;
    } /* onDetachedFromWindow */

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for the Bundle built by onSaveInstanceState, from which the super
        // state is taken back under the same "superState" key.
        Bundle bundle = (Bundle) state;
        state = bundle.getParcelable("superState");
        super.onRestoreInstanceState(state);
    } /* onRestoreInstanceState */

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the superclass state is wrapped; zero offsets, readings and displayed values are
        // not saved, so they start from their defaults after a restore.
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", superState);
        return bundle;
    } /* onSaveInstanceState */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is kept square at the smaller of the two chosen sizes; e.g. EXACTLY 1080 by
        // AT_MOST 1920 measures 1080 x 1080, and an UNSPECIFIED axis counts as DefaultSize.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        //Measure Width
        width = chooseDimension(MeasureSpec.getMode(widthMeasureSpec), parentWidth);

        //Measure Height
        height = chooseDimension(MeasureSpec.getMode(heightMeasureSpec),
                parentHeight);

        //MUST CALL THIS
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    } /* onMeasure */

    /**
     * AT_MOST and EXACTLY both return the parent's size, so an AT_MOST bound is filled completely;
     * any other mode gets DefaultSize.
     */
    private int chooseDimension(int mode, int Size) {
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return Size;
        } else { // (mode == MeasureSpec.UNSPECIFIED)
            return DefaultSize;
        }
    } /* chooseDimension  */

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        Log.d(TAG, "Size changed to " + width + "x" + height);
        // Paints and geometry are rebuilt before the bitmap because RegenerateBackground draws
        // with them at the new MagFactor.
        initDrawingTools();
        RegenerateBackground();
        SizeSet = true;
    } /* onSizeChanged  */

    /**
     * Redraws the static parts into a fresh ARGB bitmap: the roll edge arcs and ticks rotated by
     * ZeroRoll, plus the pitch ring and ball in INCL mode. onDraw only copies this bitmap, so any
     * change to ZeroRoll, colours or size needs this call to appear.
     */
    private void RegenerateBackground() {
        if (background != null)
            background.recycle();
        background = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(background);
        // Reset to the live width because DrawRollScales and DrawPitchScaleBackground compute
        // every position from it.
        MagFactor = getWidth();
        DrawRollScales(backgroundCanvas);
        if (DisplayMode == INCL)
           DrawPitchScaleBackground(backgroundCanvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DrawBackground(canvas);
        // The ladder, pointer and readouts turn together by CurRoll + ZeroRoll about the centre.
        // CurRoll is already zero-corrected, so this adds back the rotation the background scales
        // were drawn with: with ZeroRoll 5 and a raw roll of 5, CurRoll is 0 and the pointer lines
        // up with the rotated scale's centre ticks.
        canvas.save();
        canvas.rotate(CurRoll + ZeroRoll, MagFactor * 0.5f, MagFactor * 0.5f);
        DrawPitchScale(canvas);
        DrawRollPitchIndicator(canvas);
        canvas.restore();

        // The poll and the step come after drawing, so their effect shows on the next frame.
        // MovePitchAndRoll calls invalidate whenever it moved a value, which keeps onDraw running
        // until both gaps drop below 0.1 degrees.
        if (SensorMonitor != null)
            SensorMonitor.GetSensorValues(SensorValues);
        if (PitchIncorrect() || RollIncorrect())
            MovePitchAndRoll();

    }

    private void init(Context aContext, AttributeSet attrs) {
        if (aContext != null)
            myContext = aContext;


        // Switch to a software layer, via reflection so older APIs without setLayerType still work
        try {
            // Looked up on the runtime class and invoked with a null Paint, so the software layer
            // is requested without a layer paint.
            Method method = this.getClass().getMethod("setLayerType",
                    int.class, Paint.class);
            method.invoke(this,
                    View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodException e) {

        } catch (IllegalArgumentException e) {
            // Failures of the call itself are only printed, and the view keeps the layer type it
            // already had.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // In order to use onDraw (for example)
        setWillNotDraw(false);
        // Runs here at the fallback size so that every paint exists before SetThemeColour or the
        // first size change; onSizeChanged repeats it with the real width.
        initDrawingTools();

    } /* init  */

    private void initDrawingTools() {
        MagFactor = getWidth(); // Initialize to current width of view
        if (MagFactor == 0)
            MagFactor = DefaultSize; // Fall back to the default size until laid out
        // Each object is created on the first call and afterwards reset or set in place, so the
        // fields keep their references across size changes. Because reset() clears every
        // attribute, each paint below is configured again in full.
        if (RollScaleEdgeRect == null)
            RollScaleEdgeRect = new RectF(0.03f * MagFactor, 0.03f * MagFactor,
                    0.97f * MagFactor, 0.97f * MagFactor);
        else
            RollScaleEdgeRect.set(0.03f * MagFactor, 0.03f * MagFactor,
                    0.97f * MagFactor, 0.97f * MagFactor);
        if (RollScaleEdgePaint == null)
            RollScaleEdgePaint = new Paint();
        else
            RollScaleEdgePaint.reset();
        RollScaleEdgePaint.setAntiAlias(true);
        RollScaleEdgePaint.setColor(RollScaleEdgeColour);
        RollScaleEdgePaint.setStrokeWidth(0.01f * MagFactor);
        RollScaleEdgePaint.setStyle(Paint.Style.STROKE);

        // Centre line of the roll band, inset by half the band width plus 0.01: 45 to 955 px at
        // MagFactor 1000. Both tick loops draw from its left edge.
        if (RollScaleBGRect == null)
            RollScaleBGRect = new RectF((RollScaleBGWidth/2 + 0.01f) * MagFactor,
                    (RollScaleBGWidth/2 + 0.01f) * MagFactor,
                    (0.99f - RollScaleBGWidth/2) * MagFactor,
                    (0.99f - RollScaleBGWidth/2) * MagFactor);
        else
            RollScaleBGRect.set((RollScaleBGWidth/2 + 0.01f) * MagFactor,
                    (RollScaleBGWidth/2 + 0.01f) * MagFactor,
                    (0.99f - RollScaleBGWidth/2) * MagFactor,
                    (0.99f - RollScaleBGWidth/2) * MagFactor);


        if (RollScaleLeftBGPath  == null)
            RollScaleLeftBGPath  = new Path();
        else
            RollScaleLeftBGPath .reset();
        // Spans 131.25 to 228.75 degrees, an arc centred on the horizontal at 180 degrees.
        RollScaleLeftBGPath.addArc(RollScaleBGRect, 131.25f, 97.5f);
        if (RollScaleRightBGPath  == null)
            RollScaleRightBGPath  = new Path();
        else
            RollScaleRightBGPath .reset();
        RollScaleRightBGPath.addArc(RollScaleBGRect, -48.75f, 97.5f);  // RollScaleLeftBG rotated 180 deg

        // Pitch ring inside the roll band and the gap: 140 to 860 px at MagFactor 1000.
        if (PitchScaleRect == null)
            PitchScaleRect = new RectF((RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.01f) * MagFactor,
                    (RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.01f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.01f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.01f) * MagFactor);
        else
            PitchScaleRect.set((RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.01f) * MagFactor,
                    (RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.01f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.01f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.01f) * MagFactor);

        // Ball inset a further 0.11 from the ring, 250 to 750 px at MagFactor 1000; PitchDegToY
        // maps pitch angles onto its height.
        if (PitchBallRect == null)
            PitchBallRect = new RectF((RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.12f) * MagFactor,
                    (RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.12f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap -0.12f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.12f) * MagFactor);
        else
            PitchBallRect.set((RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.12f) * MagFactor,
                    (RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.12f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.12f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.12f) * MagFactor);

        // Sits 0.01 outside the ball, 240 to 760 px at MagFactor 1000, so the shadow oval drawn
        // over the ladder reaches past the ball's edge.
        if (PitchScaleShadowRect == null)
            PitchScaleShadowRect = new RectF((RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.11f) * MagFactor,
                    (RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.11f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.11f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.11f) * MagFactor);
        else
            PitchScaleShadowRect.set((RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.11f) * MagFactor,
                    (RollScaleBGWidth + 0.01f +
                            RollPitchScaleGap + 0.11f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.11f) * MagFactor,
                    (0.99f - RollScaleBGWidth - RollPitchScaleGap - 0.11f) * MagFactor);


        if (PitchScaleBGPaint == null)
            PitchScaleBGPaint = new Paint();
        else
            PitchScaleBGPaint.reset();
        PitchScaleBGPaint.setAntiAlias(true);
        PitchScaleBGPaint.setColor(PitchScaleBGColour);
        PitchScaleBGPaint.setStyle(Paint.Style.STROKE);
        PitchScaleBGPaint.setStrokeWidth(0.01f * MagFactor);

        if (backgroundPaint == null)
            backgroundPaint = new Paint();
        else
            backgroundPaint.reset();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xFF000000);
        backgroundPaint.setStyle(Paint.Style.FILL);

        if (PitchIndicatorPaint == null)
            PitchIndicatorPaint = new Paint();
        else
            PitchIndicatorPaint .reset();
        PitchIndicatorPaint.setAntiAlias(true);
        PitchIndicatorPaint.setColor(PitchIndicatorColour);
        // The shadow blur and offsets scale with MagFactor; the colour 0x7F << 24 is black at
        // about half alpha.
        PitchIndicatorPaint.setShadowLayer(0.015f * MagFactor, 0.005f * MagFactor,
                0.008f * MagFactor, 0x7F << 24);
        PitchIndicatorPaint.setStrokeWidth(0.01f * MagFactor);
        PitchIndicatorPaint.setStyle(Paint.Style.STROKE);

        if (PitchIndicatorPath == null)
            PitchIndicatorPath = new Path();
        else
            PitchIndicatorPath.reset();

        // Builds a stroked pointer outline around the centre line y = 0.5. The left triangle has
        // its tip at x 0.065 and its base at 0.1265, a line runs across the top edge at y 0.445,
        // and the mirrored right triangle has its base at 0.8735 and its tip at 0.935. A separate
        // underline follows at y 0.5587.
        PitchIndicatorPath.moveTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap - 0.01f - 0.0035f) * MagFactor, 0.445f * MagFactor);
        PitchIndicatorPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap - 0.01f - 0.0035f) * MagFactor, 0.555f * MagFactor);
        PitchIndicatorPath.lineTo((RollScaleBGWidth/2 + 0.02f + 0.01f)* MagFactor, 0.5f * MagFactor);
        PitchIndicatorPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap - 0.01f - 0.0035f) * MagFactor, 0.445f * MagFactor);

        PitchIndicatorPath.lineTo((0.98f - RollScaleBGWidth - RollPitchScaleGap + 0.01f +0.0035f) * MagFactor, 0.445f * MagFactor);
        PitchIndicatorPath.lineTo((0.98f - RollScaleBGWidth/2 - 0.01f) * MagFactor, 0.5f * MagFactor);
        PitchIndicatorPath.lineTo((0.98f - RollScaleBGWidth - RollPitchScaleGap + 0.01f +0.0035f) * MagFactor, 0.555f * MagFactor);
        PitchIndicatorPath.lineTo((0.98f - RollScaleBGWidth - RollPitchScaleGap + 0.01f +0.0035f) * MagFactor, 0.445f * MagFactor);

        PitchIndicatorPath.moveTo((0.98f - RollScaleBGWidth - RollPitchScaleGap + 0.01f +0.0035f) * MagFactor, 0.5587f * MagFactor);
        PitchIndicatorPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap - 0.01f - 0.0035f) * MagFactor, 0.5587f * MagFactor);

        if (TitleBoxPaint == null)
            TitleBoxPaint = new Paint();
        else
            TitleBoxPaint.reset();
        TitleBoxPaint.setAntiAlias(true);
        TitleBoxPaint.setColor(TitleBoxColour);
        TitleBoxPaint.setStrokeWidth(0.005f * MagFactor);
        TitleBoxPaint.setStyle(Paint.Style.FILL);
        TitleBoxPaint.setShadowLayer(0.015f * MagFactor, 0.005f * MagFactor,
                0.008f * MagFactor, 0x7F << 24);

        if (TitleBoxBorderPaint == null)
            TitleBoxBorderPaint = new Paint();
        else
            TitleBoxBorderPaint.reset();
        TitleBoxBorderPaint.setAntiAlias(true);
        TitleBoxBorderPaint.setColor(TitleBoxBorderColour);
        TitleBoxBorderPaint.setStrokeWidth(0.005f * MagFactor);
        TitleBoxBorderPaint.setStyle(Paint.Style.STROKE);
        TitleBoxBorderPaint.setShadowLayer(0.015f * MagFactor, 0.005f * MagFactor,
                0.008f * MagFactor, 0x7F << 24);

        if (TitleRollBoxPath == null)
            TitleRollBoxPath = new Path();
        else
            TitleRollBoxPath.reset();


        // Roll readout box: a stub from the left pointer tip at (0.065, 0.5) runs into a box from
        // 0.14 to 0.32 wide and 0.452 to 0.525 high. The path is left open, and the fill closes it
        // back to the start.
        TitleRollBoxPath.moveTo((RollScaleBGWidth/2 + 0.02f + 0.01f) * MagFactor, 0.5f * MagFactor);
        TitleRollBoxPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap) * MagFactor, 0.5f * MagFactor);
        TitleRollBoxPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap) * MagFactor, 0.452f * MagFactor);
        TitleRollBoxPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap + 0.18f) * MagFactor, 0.452f * MagFactor);
        TitleRollBoxPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap + 0.18f) * MagFactor, 0.525f * MagFactor);
        TitleRollBoxPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap) * MagFactor, 0.525f * MagFactor);
        TitleRollBoxPath.lineTo((RollScaleBGWidth + 0.02f + RollPitchScaleGap) * MagFactor, 0.5f * MagFactor);
        if (TitlePitchBoxPath == null)
            TitlePitchBoxPath = new Path();
        else
            TitlePitchBoxPath.reset();
        // Pitch box of the same height, from 0.5635 to 0.7435 wide, with its stub starting at the
        // view centre.
        TitlePitchBoxPath.moveTo(0.5f * MagFactor, 0.5f * MagFactor);
        TitlePitchBoxPath.lineTo(0.5635f * MagFactor, 0.5f * MagFactor);
        TitlePitchBoxPath.lineTo(0.5635f * MagFactor, 0.452f * MagFactor);
        TitlePitchBoxPath.lineTo(0.7435f * MagFactor, 0.452f * MagFactor);
        TitlePitchBoxPath.lineTo(0.7435f * MagFactor, 0.525f * MagFactor);
        TitlePitchBoxPath.lineTo(0.5635f * MagFactor, 0.525f * MagFactor);
        TitlePitchBoxPath.lineTo(0.5635f * MagFactor, 0.5f * MagFactor);

        if (PitchScalePaint == null)
            PitchScalePaint = new Paint();
        else
            PitchScalePaint.reset();
        PitchScalePaint.setAntiAlias(true);
        PitchScalePaint.setColor(PitchScaleColour);
        PitchScalePaint.setStrokeWidth(0.005f * MagFactor);
        PitchScalePaint.setStyle(Paint.Style.STROKE);

        if (RollScalePaint == null)
            RollScalePaint = new Paint();
        else
            RollScalePaint.reset();
        RollScalePaint.setAntiAlias(true);
        RollScalePaint.setColor(RollScaleColour);
        RollScalePaint.setStrokeWidth(0.005f * MagFactor);
        RollScalePaint.setStyle(Paint.Style.STROKE);

        if (MyTypeFace == null) {
            // Loaded from the app assets on the first call only and kept across size changes; both
            // text paints below use it.
            MyTypeFace = Typeface.createFromAsset(myContext.getAssets(), "fonts/hemihead.ttf");
        }

        if (IndValuePaint == null)
            IndValuePaint = new Paint();
        else
            IndValuePaint.reset();
        IndValuePaint.setAntiAlias(true);
        IndValuePaint.setColor(TextColour);
        IndValuePaint.setStrokeWidth(0.005f * MagFactor);
        IndValuePaint.setStyle(Paint.Style.FILL);
        IndValuePaint.setTextSize(0.08f * MagFactor);
        IndValuePaint.setTypeface(MyTypeFace);
        IndValuePaint.setTextAlign(Paint.Align.RIGHT);

        // Linear text from SDK 17 on
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            IndValuePaint.setLinearText(true);
        }

        IndValuePaint.setTextScaleX(1.2f);

        IndValuePaint.setShadowLayer(0.015f * MagFactor, 0.005f * MagFactor,
                0.008f * MagFactor, 0x7F << 24);
        IndValuePaint.setSubpixelText(true);

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Fixed slot width per glyph, taken from the font's ascent and descent at this text
            // size and widened by 1.7, so digits land on a grid instead of at their own advances.
            // TDot, a fifth of a slot, moves digits left to make room for the point.
            float TWidth = Math.abs(IndValuePaint.ascent() + IndValuePaint.descent());
            TWidth *= 1.7f;
            float TDot = TWidth / 5;
            // Integer slots end at 0.30 of the width (0.07 + 0.05 + 0.18) and step one slot
            // leftward; at MagFactor 1000 with TWidth 40 they fall at 220, 260 and 300 px. The y
            // of 0.515 is the baseline inside the box.
            IndRollTextPos[0] = (RollScaleBGWidth + RollPitchScaleGap + 0.18f) * MagFactor - 2.0f * TWidth;
            IndRollTextPos[1] = 0.515f * MagFactor;
            IndRollTextPos[2] = (RollScaleBGWidth + RollPitchScaleGap + 0.18f) * MagFactor - TWidth;
            IndRollTextPos[3] = 0.515f * MagFactor;
            IndRollTextPos[4] = (RollScaleBGWidth + RollPitchScaleGap + 0.18f) * MagFactor;
            IndRollTextPos[5] = 0.515f * MagFactor;
            // In the decimal slots, the two digits before the point shift left by TDot. The point
            // sits 0.005 of the width right of the middle integer slot, and the last digit keeps
            // the rightmost slot.
            IndDecRollTextPos[0] = (RollScaleBGWidth + RollPitchScaleGap + 0.18f) * MagFactor - 2.0f * TWidth - TDot;
            IndDecRollTextPos[1] = 0.515f * MagFactor;
            IndDecRollTextPos[2] = (RollScaleBGWidth + RollPitchScaleGap + 0.18f) * MagFactor - TWidth - TDot;
            IndDecRollTextPos[3] = 0.515f * MagFactor;
            IndDecRollTextPos[4] = (RollScaleBGWidth + RollPitchScaleGap + 0.185f) * MagFactor - TWidth;
            IndDecRollTextPos[5] = 0.515f * MagFactor;
            IndDecRollTextPos[6] = (RollScaleBGWidth + RollPitchScaleGap + 0.18f) * MagFactor;
            IndDecRollTextPos[7] = 0.515f * MagFactor;

            // Pitch slots end at 0.7235, 0.02 inside the pitch box's right edge at 0.7435, just as
            // the roll slots end 0.02 inside 0.32.
            IndPitchTextPos[0] = 0.7235f * MagFactor - 2.0f * TWidth;
            IndPitchTextPos[1] = 0.515f * MagFactor;
            IndPitchTextPos[2] = 0.7235f * MagFactor - TWidth;
            IndPitchTextPos[3] = 0.515f * MagFactor;
            IndPitchTextPos[4] = 0.7235f * MagFactor;
            IndPitchTextPos[5] = 0.515f * MagFactor;

            IndDecPitchTextPos[0] = 0.7235f * MagFactor - 2.0f * TWidth - TDot;
            IndDecPitchTextPos[1] = 0.515f * MagFactor;
            IndDecPitchTextPos[2] = 0.7235f * MagFactor - TWidth - TDot;
            IndDecPitchTextPos[3] = 0.515f * MagFactor;
            IndDecPitchTextPos[4] = 0.7285f * MagFactor - TWidth;
            IndDecPitchTextPos[5] = 0.515f * MagFactor;
            IndDecPitchTextPos[6] = 0.7235f * MagFactor;
            IndDecPitchTextPos[7] = 0.515f * MagFactor;

        }

        if (TitlePaint == null)
            TitlePaint = new Paint();
        else
            TitlePaint.reset();
        TitlePaint.setAntiAlias(true);
        TitlePaint.setColor(TextColour);
        TitlePaint.setStrokeWidth(0.0005f * MagFactor);
        TitlePaint.setStyle(Paint.Style.FILL);
        TitlePaint.setTextSize(0.025f * MagFactor);
        TitlePaint.setTypeface(MyTypeFace);
        TitlePaint.setTextAlign(Paint.Align.CENTER);

        // Linear text from SDK 17 on
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            TitlePaint.setLinearText(true);
        }

        TitlePaint.setTextScaleX(1.2f);

        TitlePaint.setShadowLayer(0.015f * MagFactor, 0.005f * MagFactor,
                0.008f * MagFactor, 0x7F << 24);
        TitlePaint.setSubpixelText(true);

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            float TWidth = Math.abs(TitlePaint.ascent() + TitlePaint.descent());
            TWidth *= 1.7f;
            // ROLL's four letters are centred on the middle of the roll box, 0.23 of the width
            // ((0.14 + 0.32) / 2), at ±0.5 and ±1.5 slots. PITCH's five letters centre on 0.6535,
            // the middle of 0.5635 and 0.7435, at 0, ±1 and ±2 slots.
            TitleRollTextPos[0] = (RollScaleBGWidth + 0.02f + RollPitchScaleGap + 0.09f) * MagFactor - 1.5f * TWidth;
            TitleRollTextPos[1] = 0.55f * MagFactor;
            TitleRollTextPos[2] = (RollScaleBGWidth + 0.02f + RollPitchScaleGap + 0.09f) * MagFactor - 0.5f * TWidth;
            TitleRollTextPos[3] = 0.55f * MagFactor;
            TitleRollTextPos[4] = (RollScaleBGWidth + 0.02f + RollPitchScaleGap + 0.09f) * MagFactor + 0.5f * TWidth;
            TitleRollTextPos[5] = 0.55f * MagFactor;
            TitleRollTextPos[6] = (RollScaleBGWidth + 0.02f + RollPitchScaleGap + 0.09f) * MagFactor + 1.5f * TWidth;
            TitleRollTextPos[7] = 0.55f * MagFactor;
            TitlePitchTextPos[0] = 0.65349996f * MagFactor - 2.0f * TWidth;
            TitlePitchTextPos[1] = 0.55f * MagFactor;
            TitlePitchTextPos[2] = 0.65349996f * MagFactor - TWidth;
            TitlePitchTextPos[3] = 0.55f * MagFactor;
            TitlePitchTextPos[4] = 0.65349996f * MagFactor;
            TitlePitchTextPos[5] = 0.55f * MagFactor;
            TitlePitchTextPos[6] = 0.65349996f * MagFactor + TWidth;
            TitlePitchTextPos[7] = 0.55f * MagFactor;
            TitlePitchTextPos[8] = 0.65349996f * MagFactor + 2.0f * TWidth;
            TitlePitchTextPos[9] = 0.55f * MagFactor;
        }

        // Pitch Shadow Layer
        PitchScaleShadowPaint = new Paint();
        // This paint is built new on each call because its shader depends on the current shadow
        // rect radius. The gradient goes from transparent at the centre to 0xCF alpha at 98
        // percent of the radius and is opaque at the edge, so ladder ticks darken as they near the
        // rim.
        PitchScaleShadowPaint.setAntiAlias(true);
        PitchScaleShadowPaint.setShader(new RadialGradient(0.5f * MagFactor, 0.5f * MagFactor,
                PitchScaleShadowRect.width() / 2,
                new int[]{0x00000000, 0xCF000000, 0xFF000000, 0xFF000000},
                new float[]{0.0f, 0.98f, 0.99f, 1.0f},
                Shader.TileMode.CLAMP));


        PitchScaleShadowPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Eases each displayed value toward its zero-corrected target: gaps of 0.5 degrees or more
     * close by a fifth per call, smaller gaps by a fixed 0.1, and gaps under 0.1 are left alone.
     * For example, CurRoll 10 heading for 0 goes 8, 6.4, 5.12 and so on, while 0.3 steps down by
     * 0.1 at a time.
     */
    private void MovePitchAndRoll() {
        boolean Changed = false;
        if (Math.abs(CurRoll - CorFilRoll) >= 0.1f) {
            // Dividing the gap by its own magnitude leaves only its sign, so this moves exactly
            // 0.1 toward the target.
            if (Math.abs(CurRoll - CorFilRoll) < 0.5f)
                CurRoll -= (CurRoll - CorFilRoll) / Math.abs(CurRoll - CorFilRoll) / 10;
            else
                CurRoll -= (CurRoll - CorFilRoll) / 5;
            Changed = true;
        }
        if (Math.abs(CurPitch - CorFilPitch) >= 0.1f) {
            if (Math.abs(CurPitch - CorFilPitch) < 0.5f)
                CurPitch -= (CurPitch - CorFilPitch) / Math.abs(CurPitch - CorFilPitch) / 10;
            else
                CurPitch -= (CurPitch - CorFilPitch) / 5;
            Changed = true;
        }

        // Clamping follows the step, so a target beyond ±MaxRoll holds the display at the limit.
        if (CurRoll > MaxRoll)
            CurRoll = MaxRoll;
        else if (CurRoll < -MaxRoll)
            CurRoll = -MaxRoll;

        if (CurPitch > MaxPitch)
            CurPitch = MaxPitch;
        else if (CurPitch < -MaxPitch)
            CurPitch = -MaxPitch;

        // Classification uses the clamped displayed value, not the target, so the box colour
        // follows the animation.
        if (Math.abs(CurRoll) >= AlarmRoll)
            RollValueType = ALARM;
        else if (Math.abs(CurRoll) >= WarningRoll)
            RollValueType = WARN;
        else
            RollValueType = NORMAL;

        if (Math.abs(CurPitch) >= AlarmPitch)
            PitchValueType = ALARM;
        else if (Math.abs(CurPitch) >= WarningPitch)
            PitchValueType = WARN;
        else
            PitchValueType = NORMAL;

        // Only movement requests another frame; a change in classification alone does not redraw.
        if (Changed)
            invalidate();
    }

    private void DrawBackground(Canvas canvas) {


        // A missing bitmap is built here but not drawn, so this frame shows no background and the
        // bitmap first appears on a later frame.
        if (background == null) {
            Log.w("Inclinometer", "Background not created");
            RegenerateBackground();
        } else {
            canvas.drawBitmap(background, 0, 0, backgroundPaint);
        }

    }

    /**
     * Draws the two 90-degree edge arcs and 31 ticks along each, 3 degrees apart, all shifted by
     * ZeroRoll. Each tick is a horizontal stroke at the band's left, so the canvas is turned to
     * place it: -225 puts the first tick at 315 degrees and 31 ticks reach 45. The extra 87,
     * making 180 in all, starts the second set at 135, running to 225.
     */
    private void DrawRollScales(Canvas canvas) {


        canvas.drawArc(RollScaleEdgeRect, 135 + ZeroRoll, 90, false, RollScaleEdgePaint);
        canvas.drawArc(RollScaleEdgeRect, 315 + ZeroRoll, 90, false, RollScaleEdgePaint);

        canvas.save();

        canvas.rotate(-225.0f + ZeroRoll, MagFactor * 0.5f, MagFactor * 0.5f);
        float BaseWidth = RollScalePaint.getStrokeWidth();
        for (int I = -15; I <= 15; I++) {
            if (I == 0) {
                RollScalePaint.setStrokeWidth(BaseWidth * 2.2f);
            } else {
                RollScalePaint.setStrokeWidth(BaseWidth);
            }
            if (Math.abs(I * 3) >= AlarmRoll)
                RollScalePaint.setColor(RollAlarmColour);
            else if(Math.abs(I * 3) >= WarningRoll)
                RollScalePaint.setColor(RollWarningColour);
            else
                RollScalePaint.setColor(RollScaleColour);
            canvas.drawLine(RollScaleBGRect.left, 0.5f * MagFactor, 0.05f * MagFactor + RollScaleBGRect.left, 0.5f * MagFactor, RollScalePaint);
            canvas.rotate(3.0f, MagFactor * 0.5f, MagFactor * 0.5f);
        }
        canvas.rotate(87.0f, MagFactor * 0.5f, MagFactor * 0.5f);
        for (int I = -15; I <= 15; I++) {
            if (I == 0) {
                RollScalePaint.setStrokeWidth(BaseWidth * 2.2f);
            } else {
                RollScalePaint.setStrokeWidth(BaseWidth);
            }
            if (Math.abs(I * 3) >= AlarmRoll)
                RollScalePaint.setColor(RollAlarmColour);
            else if(Math.abs(I * 3) >= WarningRoll)
                RollScalePaint.setColor(RollWarningColour);
            else
                RollScalePaint.setColor(RollScaleColour);
            canvas.drawLine(RollScaleBGRect.left, 0.5f * MagFactor, 0.05f * MagFactor + RollScaleBGRect.left, 0.5f * MagFactor, RollScalePaint);
            canvas.rotate(3.0f, MagFactor * 0.5f, MagFactor * 0.5f);
        }
        canvas.restore();
    }

    /**
     * Outlines the pitch ring and then fills the ball with the same shared paint. The paint is
     * left in FILL style, which is why style and width are set again at the start of each call.
     */
    private void DrawPitchScaleBackground(Canvas canvas) {


        PitchScaleBGPaint.setStyle(Paint.Style.STROKE);
        PitchScaleBGPaint.setStrokeWidth(0.01f * MagFactor);
        canvas.drawOval(PitchScaleRect, PitchScaleBGPaint);

        PitchScaleBGPaint.setStyle(Paint.Style.FILL);
        canvas.drawOval(PitchBallRect, PitchScaleBGPaint);
    }

    /**
     * Ladder ticks run every 5 degrees from -70 to 70, each moved by CurPitch. Only those whose
     * shifted angle lies strictly within ±45 are drawn, because PitchDegToY reaches the ball's top
     * and bottom at ±45 and folds back beyond. With CurPitch 20, the tick for -20 sits on the
     * centre line and the tick for 25 (shifted to 45) is skipped; colours follow each tick's own
     * angle.
     */
    private void DrawPitchScale(Canvas canvas) {

        float BaseWidth = PitchScalePaint.getStrokeWidth();
        for (int I = -14; I <= 14; I++) {
            if (I == 0) {
                PitchScalePaint.setStrokeWidth(BaseWidth * 2.2f);
            } else {
                PitchScalePaint.setStrokeWidth(BaseWidth);
            }
            if (Math.abs(I * 5) >= AlarmPitch)
                PitchScalePaint.setColor(PitchAlarmColour);
            else if(Math.abs(I * 5) >= WarningPitch)
                PitchScalePaint.setColor(PitchWarningColour);
            else
                PitchScalePaint.setColor(PitchScaleColour);
            if (I * 5f + CurPitch < 45f && I * 5f + CurPitch> -45f) {
                float Ypos = PitchDegToY(I * 5.0f + CurPitch);
                if (Ypos > PitchScaleRect.top + 0.01f * MagFactor && Ypos < PitchScaleRect.bottom - 0.01f * MagFactor)
                    canvas.drawLine(0.45f * MagFactor, Ypos, 0.55f * MagFactor, Ypos, PitchScalePaint);
            }
        }
        // Drawn after the ticks so that the radial shadow darkens those near the ball edge.
        canvas.drawOval(PitchScaleShadowRect, PitchScaleShadowPaint);

    }

    /**
     * Draws the pointer, then for roll and then pitch a box coloured by severity and the negated
     * value. Magnitudes below 10 show one decimal; others show a whole number rounded half away
     * from zero, e.g. CurRoll 12.6 shows -13 and CurRoll -12.6 shows 13.
     */
    private void DrawRollPitchIndicator(Canvas canvas) {

        canvas.drawPath(PitchIndicatorPath, PitchIndicatorPaint);

        String RollString;
        int RollDecNum;
        if (CurRoll > 0) {
            if (CurRoll < 10.0f) {
                // %.1f formats in the default locale, so the separator may differ; the slot layout
                // below counts only characters.
                RollString= String.format("%.1f", -CurRoll);
                RollDecNum = 1;
            } else {
                RollString = String.valueOf(-(int) (CurRoll + 0.5f));
                RollDecNum = 0;
            }
        } else {
            if (CurRoll > -10.0f) {
                RollString = String.format("%.1f", -CurRoll);
                RollDecNum = 1;
            } else {
                RollString = String.valueOf(-(int) (CurRoll - 0.5f));
                RollDecNum = 0;
            }
        }
        // TitleBoxPaint is shared by both boxes, so its colour is set again before each one is
        // drawn.
        if (RollValueType == WARN)
            TitleBoxPaint.setColor(TitleBoxWarnColour);
        else if (RollValueType == ALARM)
            TitleBoxPaint.setColor(TitleBoxAlarmColour);
        else
            TitleBoxPaint.setColor(TitleBoxColour);

        canvas.drawPath(TitleRollBoxPath, TitleBoxPaint);

        canvas.drawPath(TitleRollBoxPath, TitleBoxBorderPaint);

        // Up to JELLY_BEAN the text is drawn with plain drawText, right-aligned at the slot end,
        // because the position arrays are filled only on later versions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            canvas.drawText(RollString, (RollScaleBGWidth + RollPitchScaleGap + 0.18f) * MagFactor, 0.515f * MagFactor, IndValuePaint);
            canvas.drawText("ROLL", (RollScaleBGWidth + 0.02f + RollPitchScaleGap + 0.09f) * MagFactor, 0.55f * MagFactor, TitlePaint);
        } else {

            // Whole numbers pick slots by length so the last digit lands in the rightmost slot:
            // "-13" uses all three slots and "13" the last two, while lengths outside the cases
            // draw nothing.
            if (RollDecNum == 0) {
                switch (RollString.length()) {
                    case 3:
                        canvas.drawPosText(RollString, new float[]{IndRollTextPos[0], IndRollTextPos[1],
                                IndRollTextPos[2], IndRollTextPos[3],
                                IndRollTextPos[4], IndRollTextPos[5]}, IndValuePaint);
                        break;
                    case 2:
                        canvas.drawPosText(RollString, new float[]{IndRollTextPos[2], IndRollTextPos[3],
                                IndRollTextPos[4], IndRollTextPos[5]}, IndValuePaint);
                        break;
                    case 1:
                        canvas.drawPosText(RollString, new float[]{IndRollTextPos[4], IndRollTextPos[5]}, IndValuePaint);
                        break;
                    default:
                }
            }

            // Decimal strings only: four-character ones such as "-3.2" use all four decimal slots,
            // and three-character ones use the last three.
            switch (RollDecNum == 1 ? RollString.length() : 0) {
                case 4:
                    canvas.drawPosText(RollString, new float[]{IndDecRollTextPos[0], IndDecRollTextPos[1],
                            IndDecRollTextPos[2], IndDecRollTextPos[3],
                            IndDecRollTextPos[4], IndDecRollTextPos[5],
                            IndDecRollTextPos[6], IndDecRollTextPos[7]}, IndValuePaint);
                    break;
                case 3:
                    canvas.drawPosText(RollString, new float[]{IndDecRollTextPos[2], IndDecRollTextPos[3],
                            IndDecRollTextPos[4], IndDecRollTextPos[5],
                            IndDecRollTextPos[6], IndDecRollTextPos[7]}, IndValuePaint);
                    break;
                case 2:
                    break;
                case 1:
                    break;
                default:
            }

            canvas.drawPosText("ROLL", TitleRollTextPos, TitlePaint);
        }

        String PitchString;
        int PitchDecNum;
        // Pitch is formatted by the same rules as roll; e.g. CurPitch 4.24 gives "-4.2" in the
        // decimal slots and CurPitch -15.7 gives "16" in the last two integer slots.
        if (CurPitch > 0) {
            if (CurPitch < 10.0f) {
                PitchString = String.format("%.1f", -CurPitch);
                PitchDecNum = 1;
            } else {
                PitchString = String.valueOf(-(int) (CurPitch + 0.5f));
                PitchDecNum = 0;
            }
        } else {

            if (CurPitch > -10.0f) {
                PitchString = String.format("%.1f", -CurPitch);
                PitchDecNum = 1;
            } else {
                PitchString = String.valueOf(-(int) (CurPitch - 0.5f));
                PitchDecNum = 0;
            }
        }

        if (PitchValueType == WARN)
            TitleBoxPaint.setColor(TitleBoxWarnColour);
        else if (PitchValueType == ALARM)
            TitleBoxPaint.setColor(TitleBoxAlarmColour);
        else
            TitleBoxPaint.setColor(TitleBoxColour);

        canvas.drawPath(TitlePitchBoxPath, TitleBoxPaint);

        canvas.drawPath(TitlePitchBoxPath, TitleBoxBorderPaint);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            canvas.drawText(PitchString, 0.7235f * MagFactor, 0.515f * MagFactor, IndValuePaint);
            canvas.drawText("PITCH", 0.65349996f * MagFactor, 0.55f * MagFactor, TitlePaint);
        } else {
            if (PitchDecNum == 0) {
                switch (PitchString.length()) {
                    case 3:
                        canvas.drawPosText(PitchString, new float[]{IndPitchTextPos[0], IndPitchTextPos[1],
                                IndPitchTextPos[2], IndPitchTextPos[3],
                                IndPitchTextPos[4], IndPitchTextPos[5]}, IndValuePaint);
                        break;
                    case 2:
                        canvas.drawPosText(PitchString, new float[]{IndPitchTextPos[2], IndPitchTextPos[3],
                                IndPitchTextPos[4], IndPitchTextPos[5]}, IndValuePaint);
                        break;
                    case 1:
                        canvas.drawPosText(PitchString, new float[]{IndPitchTextPos[4], IndPitchTextPos[5]}, IndValuePaint);
                        break;
                    default:
                }
            }

            switch (PitchDecNum == 1 ? PitchString.length() : 0) {
                case 4:
                    canvas.drawPosText(PitchString, new float[]{IndDecPitchTextPos[0], IndDecPitchTextPos[1],
                            IndDecPitchTextPos[2], IndDecPitchTextPos[3],
                            IndDecPitchTextPos[4], IndDecPitchTextPos[5],
                            IndDecPitchTextPos[6], IndDecPitchTextPos[7]}, IndValuePaint);
                    break;
                case 3:
                    canvas.drawPosText(PitchString, new float[]{IndDecPitchTextPos[2], IndDecPitchTextPos[3],
                            IndDecPitchTextPos[4], IndDecPitchTextPos[5],
                            IndDecPitchTextPos[6], IndDecPitchTextPos[7]}, IndValuePaint);
                    break;
                case 2:
                    break;
                case 1:
                    break;
                default:
            }
            canvas.drawPosText("PITCH", TitlePitchTextPos, TitlePaint);
        }
    }

    /**
     * Maps a pitch angle to a y position on the ball: the centre plus the radius times sin(2 *
     * angle). ±45 degrees reach the ball's bottom and top, and the tick spacing narrows toward the
     * edges. At MagFactor 1000 the ball spans 250 to 750 px, so 15 degrees gives 500 + 250 * 0.5 =
     * 625.
     */
    private float PitchDegToY(float PitchAngle) {
        return (PitchBallRect.top + PitchBallRect.height() / 2 +   //Top of Ball+Radius
                PitchBallRect.height() / 2 *
                        (float) Math.sin(Math.toRadians(PitchAngle)*2));
    }

    /**
     * Takes the last raw readings as the new zero. CorFilRoll and CorFilPitch are not recomputed
     * here, so the display settles on the new zero only after the next SetSensorValues. The
     * background is rebuilt because its roll scales are rotated by ZeroRoll.
     */
    public void SetCurRollPitchAsZero() {

        ZeroRoll = SensorValues[0];
        ZeroPitch = SensorValues[1];
        Log.d(TAG, "Calibrated: ZeroRoll:" + ZeroRoll + " ZeroPitch:" + ZeroPitch);

        RegenerateBackground();
        invalidate();

    }

    /**
     * Clears the offsets and rebuilds the scales level; as above, the corrected targets change
     * only with the next reading.
     */
    public void ResetZero() {
        ZeroPitch = 0.0f;
        ZeroRoll = 0.0f;
        Log.d(TAG, "Calibration Reset");
        RegenerateBackground();
        invalidate();

    }

    /**
     * Has no effect: the easing in MovePitchAndRoll uses fixed steps.
     */
    public void SetMotionSmoothness(float MotionSmoothValue) {
    }


    /**
     * Stores the colours, so a later initDrawingTools keeps them, and also pushes them into the
     * live paints, which init has already created. The shadow shader is rebuilt with the same
     * stops. The title box fill and border keep their own colours.
     */
    public void SetThemeColour(int BGColour, int ScaleColour, int IndColour,
                               int TextColour, int TitleBoxWarnColour,
                               int TitleBoxAlarmColour, int WarningColour, int AlarmColour) {


        this.RollScaleEdgeColour = BGColour;
        this.PitchScaleBGColour = BGColour;
        this.PitchScaleColour = ScaleColour;
        this.RollScaleColour = ScaleColour;
        this.PitchIndicatorColour = IndColour;
        this.TextColour = TextColour;
        this.TitleBoxWarnColour = TitleBoxWarnColour;
        this.TitleBoxAlarmColour = TitleBoxAlarmColour;
        this.RollWarningColour = WarningColour;
        this.RollAlarmColour = AlarmColour;
        this.PitchWarningColour = WarningColour;
        this.PitchAlarmColour = AlarmColour;

        RollScaleEdgePaint.setColor(RollScaleEdgeColour);
        PitchScaleBGPaint.setColor(PitchScaleBGColour);
        PitchScalePaint.setColor(PitchScaleColour);
        RollScalePaint.setColor(RollScaleColour);
        PitchIndicatorPaint.setColor(PitchIndicatorColour);
        IndValuePaint.setColor(TextColour);
        TitlePaint.setColor(TextColour);

        PitchScaleShadowPaint.setShader(new RadialGradient(0.5f * MagFactor, 0.5f * MagFactor,
                PitchScaleShadowRect.width() / 2,
                new int[]{0x00000000, 0xCF000000, 0xFF000000, 0xFF000000},
                new float[]{0.0f, 0.98f, 0.99f, 1.0f},
                Shader.TileMode.CLAMP));

        // Rebuilding waits for a laid-out view; until then onSizeChanged builds the bitmap from
        // the stored colours anyway.
        if (SizeSet) {
            RegenerateBackground();
            invalidate();
            MovePitchAndRoll();
        }
    }

    /**
     * Only stores the thresholds, as floats. Roll tick colours change when the background is next
     * rebuilt, pitch ladder colours on the next frame, and readout severity when MovePitchAndRoll
     * next runs.
     */
    public void SetWarningAlarmLevels(int WarningRoll, int WarningPitch, int AlarmRoll, int AlarmPitch) {
        this.WarningRoll = WarningRoll;
        this.WarningPitch = WarningPitch;
        this.AlarmRoll = AlarmRoll;
        this.AlarmPitch = AlarmPitch;
    }

    /**
     * Stores a raw reading and derives the zero-corrected targets; e.g. a raw roll of 12 with
     * ZeroRoll 5 sets CorFilRoll to 7. A redraw is requested only when a target is more than 0.1
     * degrees from the display, and onDraw then animates toward it.
     */
    public void SetSensorValues(float x, float y, float z) {
        SensorValues[0] = x;
        SensorValues[1] = y;
        SensorValues[2] = z;
        CorFilRoll = SensorValues[0] - ZeroRoll;
        CorFilPitch = SensorValues[1] - ZeroPitch;
        if (RollIncorrect() || PitchIncorrect())
            invalidate();

    }

    /**
     * True when the display is more than 0.1 degrees from the target; this decides both whether a
     * new reading redraws and whether onDraw steps the animation.
     */
    private boolean RollIncorrect() {
        return (Math.abs(CurRoll - CorFilRoll) > 0.1f);
    }

    private boolean PitchIncorrect() {
        return (Math.abs(CurPitch - CorFilPitch) > 0.1f);
    }

    /**
     * Does not redraw or rebuild the bitmap; see DisplayMode for when the change shows.
     */
    public void SetDisplayMode(int NewDisplayMode) {
        DisplayMode = NewDisplayMode;
    }

    /**
     * Replaces the monitor without attaching it, since attachToSensor is called only from
     * onAttachedToWindow; set it before the view is attached.
     */
    public void SetSensorMonitor(SensorMon aSensorMonitor) {
        SensorMonitor = aSensorMonitor;

    }

    /**
     * Empty callbacks; none of them changes the display.
     */
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    public void onProviderEnabled(String s) {
    }

    public void onProviderDisabled(String s) {
    }
}
