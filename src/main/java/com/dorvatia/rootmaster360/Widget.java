/*
 * Home-screen widget provider that shows the active mode and three buttons, and routes button taps
 * to TransparentActivity. onUpdate renders every label as a bitmap in an asset font. It reads the
 * active index that MovieScreen stores, plus three boolean flags, from the same preferences file.
 * Each button's PendingIntent broadcasts back to this provider with its own action, and onReceive
 * uses the same flags to pick the mode it sends. For each button, its flag chooses between two
 * modes: speed 2 or 6, battery 3 or 7, stability 4 or 8.
 */
package com.dorvatia.rootmaster360;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

    private SharedPreferences sp;
    private Boolean speed, battery, stability;

    /**
     * Custom actions that tag each button's broadcast so onReceive can tell them apart.
     */
    public static String BATTERY_ACTION = "BatteryAction";
    public static String SPEED_ACTION = "SpeedAction";
    public static String STABILITY_ACTION = "StabilityAction";
    private String[] titles;

    /**
     * Scales dip by screen density and truncates the result: 15 dip at density 3.0 gives 45 px.
     */
    private int convertDiptoPix(Context context, float dip) {
        return ((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics())));
    }

    /**
     * Draws text into a bitmap so the asset font can appear in RemoteViews. Padding on each side
     * is a ninth of the pixel size, and height is the size divided by 0.75. For example, 40 dip at
     * density 2.0 gives 80 px, padding 8, height 106, and a width of the text plus 16.
     */
    private Bitmap getFontBitmap(Context context, String text, int color, float dip, Boolean thin) {

        Bitmap bitmap = null;

        int fontPixelSize = convertDiptoPix(context, dip);
        int padding = fontPixelSize / 9;
        Typeface tface = null;

        Paint paint = new Paint();

        if (thin) {
            tface = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
        } else {
            tface = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");
        }

        paint.setAntiAlias(true);
        paint.setTypeface(tface);
        paint.setColor(color);
        paint.setTextSize(fontPixelSize);

        int widthBase = (int) paint.measureText(text);
        int heightBase = (int) (fontPixelSize / 0.75);
        int width = widthBase + (padding * 2), height = heightBase;


        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        // The y argument is the baseline, so drawing at fontPixelSize leaves the extra height
        // below it for descenders.
        canvas.drawText(text, padding, fontPixelSize, paint);

        return bitmap;

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such as
     * this receiver's.
     */
    private void launch(Context context,String mode){

        Intent intent = new Intent();
        intent.setClassName("com.dorvatia.rootmaster360", "com.dorvatia.rootmaster360.TransparentActivity");
        intent.putExtra("mode", mode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Request code and flags are 0 for all three buttons; their differing actions keep the
     * PendingIntents distinct.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Lets AppWidgetProvider dispatch standard widget broadcasts, such as the update sent by
        // MovieScreen, to onUpdate first.
        super.onReceive(context, intent);

        String action = intent.getAction();

        sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        speed = sp.getBoolean("com.rootbuzz.speed", false);
        battery = sp.getBoolean("com.rootbuzz.battery", false);
        stability = sp.getBoolean("com.rootbuzz.stability", false);

        // Any action other than the three button actions launches nothing.
        if (action.equals(SPEED_ACTION)) {
            if(speed){
                launch(context,"6");
            }else{
                launch(context,"2");
            }
        } else if (action.equals(STABILITY_ACTION)) {
            if(stability){
                launch(context,"8");
            }else{
                launch(context,"4");
            }
        } else if (action.equals(BATTERY_ACTION)) {
            if(battery){
                launch(context,"7");
            }else{
                launch(context,"3");
            }
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Every placed widget gets the same views, rebuilt from scratch on each update.
        for (int i = 0; i < appWidgetIds.length; i++) {

            int appWidgetId = appWidgetIds[i];

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

            remoteViews.setOnClickPendingIntent(R.id.speed, getPendingSelfIntent(context, SPEED_ACTION));
            remoteViews.setOnClickPendingIntent(R.id.battery, getPendingSelfIntent(context, BATTERY_ACTION));
            remoteViews.setOnClickPendingIntent(R.id.stability, getPendingSelfIntent(context, STABILITY_ACTION));

            titles = context.getResources().getStringArray(R.array.navigation_drawer_items_array);

            sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            // Defaults to 4 when nothing has been activated yet; the value indexes the drawer
            // titles.
            int sel = sp.getInt("active", 4);

            remoteViews.setImageViewBitmap(R.id.currMode,
                    getFontBitmap(context, titles[sel], Color.parseColor("#ffffff"), 40, true));

            speed = sp.getBoolean("com.rootbuzz.speed", false);
            battery = sp.getBoolean("com.rootbuzz.battery", false);
            stability = sp.getBoolean("com.rootbuzz.stability", false);

            // Each flag picks which of its two mode titles the button shows, matching the mode
            // onReceive will send for that button.
            int mode;
            if(speed){
                mode = 6;
            }else{
                mode = 2;
            }

            // Button labels use partly transparent black at 15 dip in the condensed font, while
            // the active mode uses white at 40 dip in the thin font.
            remoteViews.setImageViewBitmap(R.id.text1,
                    getFontBitmap(context, titles[mode], Color.parseColor("#A0000000"), 15, false));

            if(battery){
                mode = 7;
            }else{
                mode = 3;
            }

            remoteViews.setImageViewBitmap(R.id.text2,
                    getFontBitmap(context, titles[mode], Color.parseColor("#A0000000"), 15, false));

            if(stability){
                mode = 8;
            }else{
                mode = 4;
            }

            remoteViews.setImageViewBitmap(R.id.text3,
                    getFontBitmap(context, titles[mode], Color.parseColor("#A0000000"), 15, false));

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
