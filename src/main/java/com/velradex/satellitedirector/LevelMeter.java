/*
 * Shows a bubble level: a Bubble object supplies three axis readings, and a Handler loop redraws
 * two bar levels, a surface dot and an angle readout from them about every 50 ms. onCreate binds
 * the views, schedules a one-shot sizing pass at 200 ms and the first refresh at 210 ms, so the
 * views are sized from the measured layout before the first draw. It then loads the stored
 * calibration offsets. A tap on the calibrate button stores the current X and Y readings as
 * offsets that every refresh subtracts, and a long press zeroes them. The loop is removed in
 * onPause, onStop and onDestroy, and the activity finishes whenever it is paused or stopped.
 */
package com.velradex.satellitedirector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class LevelMeter extends Activity {

    public static String PACKAGE_NAME;

    Bubble bubble;

    ImageView bubble_point_horizontal;
    ImageView bubble_horizontal;

    ImageView bubble_point_vertical;
    ImageView bubble_vertical;

    ImageView bubble_surface;
    ImageView centerPoint;

    ImageView bubble_grid_vertical;
    ImageView bubble_grid_horizontal;

    ImageButton calibrateBtn;

    ImageButton positionOkBtn;

    RelativeLayout mainLayout;

    TextView angleTestTextView;

    /**
     * Thickness of the bar levels and size of the points in pixels. BubbleSizeUpdater sets it to
     * 15% of the horizontal bar's width, and it stays 0 until that pass runs.
     */
    int bubbleDimension;

    SharedPreferences sharedPref;
    /**
     * Raw X and Y readings captured at calibration; every refresh subtracts them, and they are
     * persisted under the two keys above.
     */
    float calibrateOffsetX;
    float calibrateOffsetY;

    /**
     * runnableCode and handler drive the repeating refresh, and the second pair runs the single
     * sizing pass. Both are created in onCreate, and the lifecycle methods below depend on that
     * when they remove callbacks.
     */
    private Runnable runnableCode;
    Handler handler;
    private Runnable runnableCodeInitUI;
    Handler handlerInitUI;

    /**
     * Latest readings after the calibration offsets are subtracted and X and Y are clamped to
     * ±9.8, rewritten on every refresh.
     */
    float correctBubbleX;
    float correctBubbleY;
    float correctBubbleZ;
    double previousDegreesX;
    double previousDegreesY;

    /**
     * Half the bubble surface's width and height, recomputed on each refresh and used as the
     * origin for placing the center point.
     */
    int centerScreenX = 0;
    int centerScreenY = 0;

    /**
     * Delay in ms before the sizing pass; the refresh loop starts 10 ms later so that its first
     * run sees the resized views.
     */
    static int INIT_UI_LAYOUT_DELAY = 200;

    /**
     * Number of times this screen has been created, read from preferences and incremented in
     * updateViewCounter.
     */
    int viewCounter;
    public static final String VIEW_COUNTER_KEY = "viewCounter";

    public static final String CALIBRATE_OFFSET_X_KEY = "calibrateOffsetX";
    public static final String CALIBRATE_OFFSET_Y_KEY = "calibrateOffsetY";

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_meter);

        // Starts the ads SDK; the completion callback is empty, so the banner request below does
        // not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // get the activity's private preferences:
        sharedPref = getPreferences(Context.MODE_PRIVATE);

        //Create bubble object:
        bubble = new Bubble(this);

        PACKAGE_NAME = getApplicationContext().getPackageName();

        centerPoint = findViewById(R.id.center_point);
        bubble_point_horizontal = findViewById(R.id.bubble_point_horizontal);
        bubble_horizontal = findViewById(R.id.bubble_horizontal);
        bubble_point_vertical = findViewById(R.id.bubble_point_vertical);
        bubble_vertical = findViewById(R.id.bubble_vertical);
        bubble_surface = findViewById(R.id.bubble_surface);

        bubble_grid_vertical = findViewById(R.id.bubble_grid_vertical);
        bubble_grid_horizontal = findViewById(R.id.bubble_grid_horizontal);

        mainLayout = findViewById(R.id.mainLayout);

        calibrateBtn = findViewById(R.id.calibrateBtn);
        positionOkBtn = findViewById(R.id.positionOkBtn);

        angleTestTextView = findViewById(R.id.angleTest);

        // Both calls only post runnables; nothing is resized or drawn until onCreate has returned
        // and the delays have elapsed.
        initUIelements();

        initBubbleLevelsLoop();

        calibrateBtn.setOnLongClickListener(new CalibrateResetListener());
        calibrateBtn.setOnClickListener(new CalibrateClickListener());

        // Loaded after the loop is scheduled but still before its first run 210 ms later, so the
        // first refresh already subtracts the stored offsets. When nothing is stored, both default
        // to 0.
        calibrateOffsetX = sharedPref.getFloat(CALIBRATE_OFFSET_X_KEY, 0.0f);
        calibrateOffsetY = sharedPref.getFloat(CALIBRATE_OFFSET_Y_KEY, 0.0f);

        updateViewCounter();
    }

    /**
     * Reads the stored count (0 when absent), adds one and writes it back with commit, which
     * writes synchronously on the main thread.
     */
    private void updateViewCounter()
    {
        viewCounter = sharedPref.getInt(VIEW_COUNTER_KEY, 0);
        viewCounter++;
        // save new counter value:
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(VIEW_COUNTER_KEY, viewCounter);
        editor.commit();
    }

    /**
     * Starts the refresh loop; LevelRefreshTask reposts itself, so only the first run is posted
     * here.
     */
    void initBubbleLevelsLoop()
    {
        handler = new Handler();
        runnableCode = new LevelRefreshTask();
        // run first update with delay to get the correct bubble size:
        handler.postDelayed(runnableCode, INIT_UI_LAYOUT_DELAY + 10);
    }

    /**
     * Posts the sizing pass once; BubbleSizeUpdater does not post itself again.
     */
    void initUIelements()
    {
        handlerInitUI = new Handler();
        runnableCodeInitUI = new BubbleSizeUpdater();
        handlerInitUI.postDelayed(runnableCodeInitUI, INIT_UI_LAYOUT_DELAY);
    }

    class DialogCancelListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.cancel();
        }
    }

    /**
     * Stores the current raw X and Y readings as the zero point, but only when both lie strictly
     * between -1 and 1; otherwise it shows an error toast and keeps the old offsets. Example:
     * readings of 0.4 and -0.2 become the offsets, so that same position later reads as 0, 0.
     */
    class CalibrateClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // check for an invalid calibrating value:
            if(Math.abs(bubble.getX()) >= 1.0f || Math.abs(bubble.getY()) >= 1.0f)
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_error), Toast.LENGTH_LONG).show();
            }
            else {
                calibrateOffsetX = bubble.getX();
                calibrateOffsetY = bubble.getY();

                // save values:
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putFloat(CALIBRATE_OFFSET_X_KEY, calibrateOffsetX);
                editor.putFloat(CALIBRATE_OFFSET_Y_KEY, calibrateOffsetY);
                editor.commit();
                // display a toast:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_ok), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A long press clears both offsets in memory and in preferences. Returning true consumes the
     * long press, so the click listener does not also calibrate.
     */
    class CalibrateResetListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            calibrateOffsetX = 0.0f;
            calibrateOffsetY = 0.0f;

            // save values:
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putFloat(CALIBRATE_OFFSET_X_KEY, calibrateOffsetX);
            editor.putFloat(CALIBRATE_OFFSET_Y_KEY, calibrateOffsetY);
            editor.commit();
            // display a toast:
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.calibrate_reset), Toast.LENGTH_SHORT).show();
            return true;
        }
    }


    /**
     * Runs one refresh and posts itself again 50 ms later, about 20 refreshes per second, until a
     * lifecycle method removes it.
     */
    class LevelRefreshTask implements Runnable
    {
        @Override
        public void run()
        {
            updateBubbleLevels();

            handler.postDelayed(runnableCode, 50);
        }
    }

    /**
     * Derives all level sizes from the measured width of the horizontal bar. It acts only when
     * that width exceeds 100 px; otherwise nothing changes, and because it is posted once, the
     * sizes from the layout file remain.
     */
    class BubbleSizeUpdater implements Runnable
    {
        @Override
        public void run()
        {
            if(bubble_horizontal.getWidth() > 100)
            {
                // Example: a 1000 px bar gives bubbleDimension 150, so the vertical bar becomes
                // 1000 px tall and 150 wide, and the horizontal bar 150 tall.
                bubbleDimension = (int) (1.0 * bubble_horizontal.getWidth()*0.15);

                bubble_vertical.getLayoutParams().height = bubble_horizontal.getWidth();
                bubble_vertical.getLayoutParams().width = bubbleDimension;
                bubble_horizontal.getLayoutParams().height = bubbleDimension;

                bubble_point_vertical.getLayoutParams().height = bubbleDimension;
                bubble_point_vertical.getLayoutParams().width = bubbleDimension;

                bubble_point_horizontal.getLayoutParams().height = bubbleDimension;
                bubble_point_horizontal.getLayoutParams().width = bubbleDimension;

                bubble_grid_vertical.getLayoutParams().height = bubbleDimension;
                bubble_grid_vertical.getLayoutParams().width = bubbleDimension;
                bubble_grid_vertical.setRotation(90.0f);
                // Centers the rotated grid mark on the vertical bar's middle, using the horizontal
                // bar's width, which is the height just assigned to the vertical bar.
                bubble_grid_vertical.setY(bubble_vertical.getY() + bubble_horizontal.getWidth() / 2 - bubbleDimension / 2 );


                bubble_grid_horizontal.getLayoutParams().height = bubbleDimension;
                bubble_grid_horizontal.getLayoutParams().width = bubbleDimension;
                bubble_grid_horizontal.setX( bubble_horizontal.getX() + bubble_horizontal.getWidth()/2 - bubbleDimension/2);


                // The square surface is the bar width minus one point size, 850 px for a 1000 px
                // bar; the center point is 1/5.75 of that, 147 px after truncation.
                bubble_surface.getLayoutParams().width = bubble_horizontal.getWidth() - bubbleDimension;
                bubble_surface.getLayoutParams().height = bubble_horizontal.getWidth() - bubbleDimension;

                // size the center point relative to the surface:
                centerPoint.getLayoutParams().width = (int) (1.0 * (bubble_horizontal.getWidth() - bubbleDimension) / 5.75);
                centerPoint.getLayoutParams().height = (int) (1.0 * (bubble_horizontal.getWidth() - bubbleDimension) / 5.75);
                bubble_surface.requestLayout();
                centerPoint.requestLayout();
            }
        }
    }

    /**
     * On each refresh, subtracts the offsets, clamps X and Y, converts them to angles for the
     * text, then places the two bar points and the surface dot and colours the text. The absolute
     * values are taken before clamping, so they can exceed 9.8.
     */
    @SuppressLint("DefaultLocale")
    void updateBubbleLevels()
    {
        // correct values to 0.0 when device is calibrated:
        correctBubbleX = bubble.getX() - calibrateOffsetX;
        correctBubbleY = bubble.getY() - calibrateOffsetY;
        correctBubbleZ = bubble.getZ(); // no calibrating needed for Z-axis value

        float correctBubbleXAbs = Math.abs(correctBubbleX);
        float correctBubbleYAbs = Math.abs(correctBubbleY);
        float correctBubbleZAbs = Math.abs(correctBubbleZ);


        // crop values > a given value to 9.8m/s^2:
        // X-axis:
        if(correctBubbleX > 9.80)
            correctBubbleX = 9.8f;

        if(correctBubbleX < -9.80)
            correctBubbleX = -9.8f;

        // Y-axis:
        if(correctBubbleY > 9.80)
            correctBubbleY = 9.8f;

        if(correctBubbleY < -9.80)
            correctBubbleY = -9.8f;


        // Clamping to ±9.8 keeps this ratio within about ±0.998, so asin never gets an argument
        // outside [-1, 1] and never returns NaN. The largest angle shown is about 86°.
        double a =  correctBubbleX/9.82;
        double XDegrees = Math.toDegrees(Math.asin(a));

        a =  correctBubbleY/9.82;
        double YDegrees = Math.toDegrees(Math.asin(a));

        // Values between -1° and 0° are set to 0 so that the %.0f readout shows 0 instead of -0;
        // small positive values already round to 0.
        if(XDegrees > -1.0 && XDegrees < 0.0)
            XDegrees = 0.0;

        if(YDegrees > -1.0 && YDegrees < 0.0)
            YDegrees = 0.0;

        // decide, which angle one to display:
        if(Math.abs(XDegrees) > 55.0)
        {
            // When X is beyond 55°, only the Y angle is shown, and the reverse for Y. X is tested
            // first, so when both exceed 55°, only Y appears.
            angleTestTextView.setText(String.format("y: %.0f°\n", YDegrees));
        }
        else if(Math.abs(YDegrees) > 55.0)
        {
            angleTestTextView.setText(String.format("x: %.0f°\n", XDegrees));
        }
        else {
            angleTestTextView.setText(String.format("x: %.0f°\n", XDegrees) + String.format("y: %.0f°", YDegrees));
        }

        // vertical bubble levels:
        // correctBubbleY in range +/- 9.8m/s^2
        if(correctBubbleY > 9)
        {
            // Beyond 9 the vertical point sticks to the top end as a rotated pointer and the text
            // is upright; below -9 it sticks to the bottom end, 4 px in, and the text turns 180°.
            bubble_point_vertical.setY( bubble_vertical.getY() );
            bubble_point_vertical.setImageResource(R.drawable.bubble_point_vertical);
            bubble_point_vertical.setRotation(90.0f);
            angleTestTextView.setRotation(0.0f);
        }
        else if(correctBubbleY < -9)
        {
            bubble_point_vertical.setY( bubble_vertical.getY() + bubble_vertical.getHeight() - bubble_point_vertical.getHeight() - 4.0f);
            bubble_point_vertical.setImageResource(R.drawable.bubble_point_vertical);
            bubble_point_vertical.setRotation(270.0f);
            angleTestTextView.setRotation(180.0f);
        }
        // inside range instead:
        else
        {
            // In range, the point moves up from the bar's middle as Y grows, by 1/23 of the bar
            // height per unit, so Y = 9 moves it about 39% of the height. The text rotation keeps
            // whatever an end case last set.
            bubble_point_vertical.setY( bubble_vertical.getY() + bubble_vertical.getHeight()/2 - bubble_point_vertical.getHeight()/2 - ( correctBubbleY * bubble_vertical.getHeight() / 23.0f ) );
            bubble_point_vertical.setImageResource(R.drawable.bubble_point_surface);
            bubble_point_vertical.setRotation(0);
        }

        // horizontal bubble levels:
        if(correctBubbleX > 9)
        {
            // The horizontal ends mirror the vertical ones: positive X pins the point to the right
            // end and negative X to the left, with the text turned 90° or 270°. This block runs
            // after the vertical one, so its text rotation wins when both axes are beyond 9.
            bubble_point_horizontal.setX( bubble_horizontal.getX() + bubble_horizontal.getWidth() - bubble_point_horizontal.getWidth() - 4.0f);
            bubble_point_horizontal.setImageResource(R.drawable.bubble_point_horizontal);
            bubble_point_horizontal.setRotation(90.0f);
            angleTestTextView.setRotation(90.0f);
        }
        else if(correctBubbleX < -9)
        {
            bubble_point_horizontal.setX( bubble_horizontal.getX() );
            bubble_point_horizontal.setImageResource(R.drawable.bubble_point_horizontal);
            bubble_point_horizontal.setRotation(270.0f);
            angleTestTextView.setRotation(270.0f);
        }
        // inside range instead:
        else
        {
            // Example: on a 1000 px bar, X = 4.6 moves the point 200 px right of center.
            bubble_point_horizontal.setX( bubble_horizontal.getX() + bubble_horizontal.getWidth()/2 - bubble_point_horizontal.getWidth()/2 + ( correctBubbleX * bubble_horizontal.getWidth() / 23.0f ) );
            bubble_point_horizontal.setImageResource(R.drawable.bubble_point_surface);
            bubble_point_horizontal.setRotation(90.0f);
        }


        // switch to the pointer image when tilted too far, depending of opposite direction value:
        if((correctBubbleX > 7.0f || (correctBubbleX > 3.0f && correctBubbleYAbs > 4.0f)) && correctBubbleYAbs < 9)
        {
            // These checks run after the bar blocks and override their image and rotation. The
            // vertical point becomes a pointer once X passes 7, or passes 3 while |Y| exceeds 4,
            // unless |Y| is 9 or more. Example: X = 8 and Y = 2 give the pointer rotated 180°.
            bubble_point_vertical.setImageResource(R.drawable.bubble_point_vertical);
            bubble_point_vertical.setRotation(180.0f);
        }
        else if((correctBubbleX < -7.0f || (correctBubbleX < -3.0f && correctBubbleYAbs > 4.0f)) && correctBubbleYAbs < 9)
        {
            bubble_point_vertical.setImageResource(R.drawable.bubble_point_vertical);
            bubble_point_vertical.setRotation(0.0f);
        }

        if((correctBubbleY > 7.0f || (correctBubbleY > 3.0f && correctBubbleXAbs > 4.0f)) && correctBubbleXAbs < 9)
        {
            // The same rule with the axes swapped, for the horizontal point; for example, Y = -5
            // with |X| = 5 turns it 180°.
            bubble_point_horizontal.setImageResource(R.drawable.bubble_point_horizontal);
            bubble_point_horizontal.setRotation(0.0f);
        }
        else if((correctBubbleY < -7.0f || (correctBubbleY < -3.0f && correctBubbleXAbs > 4.0f)) && correctBubbleXAbs < 9)
        {
            bubble_point_horizontal.setImageResource(R.drawable.bubble_point_horizontal);
            bubble_point_horizontal.setRotation(180.0f);
        }

        // position the level point correctly:
        centerScreenX = bubble_surface.getWidth()/2;
        centerScreenY = bubble_surface.getHeight()/2;

        // position the center point inside the bubble_surface:
        int pixelsPerDegreeX = centerScreenX / 14;
        // Integer division: an 850 px surface gives a half-width of 425 and a scale of 30 px per
        // unit, so the dot reaches ±294 px at ±9.8.
        int pixelsPerDegreeY = centerScreenX / 14;

        // centerScreenX + correctBubbleX equals position depending on correctBubbleX NOT ANGLE!:
        centerPoint.setX(centerScreenX + (int) (correctBubbleX * pixelsPerDegreeX) - (int) (1.0*centerPoint.getWidth()/2));
        // Y is subtracted so that positive Y moves the dot up, and half the dot's size is removed
        // so that its center, not its corner, lands on the target.
        centerPoint.setY(centerScreenY - (int) (correctBubbleY * pixelsPerDegreeY) - (int) (1.0*centerPoint.getHeight()/2));

        // check for exact 0° on both axes, or on one axis while the other one is beyond 8m/s^2:
        if((correctBubbleXAbs < 0.06 && correctBubbleYAbs < 0.06)
                || (correctBubbleXAbs < 0.06 && correctBubbleYAbs > 8)
                || (correctBubbleYAbs < 0.06 && correctBubbleXAbs > 8))
        {
            // 0° found, so display a OK indicator:
            angleTestTextView.setTextColor(Color.rgb(32, 255, 32)); // Green
        }
        else {
            // Any other reading shows white, including one axis near 0 while the other lies
            // between 0.06 and 8.
            angleTestTextView.setTextColor(getResources().getColor(R.color.white));  // White
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Removes both runnables, then finish() ends the activity, so leaving this screen for any
        // reason closes it.
        super.onPause();

        // Stop the refresh loop when the Activity is not active anymore:
        handler.removeCallbacks(runnableCode);
        // A pending sizing pass is dropped as well.
        handlerInitUI.removeCallbacks(runnableCodeInitUI);

        finish();
    }

    @Override
    public void onStop()
    {
        // Removes only the refresh loop; onPause, which always runs before onStop, has already
        // removed both.
        super.onStop();

        // stop periodically calling thread
        handler.removeCallbacks(runnableCode);

        finish();
    }

    @Override
    public void onDestroy() {
        // Stop the refresh loop when the Activity is not active anymore:
        handler.removeCallbacks(runnableCode);
        // and the accelerometer readings:
        bubble.unregister();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
