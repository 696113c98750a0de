/*
 * Plays a three-stage console animation while applying a tuning profile, then lets the user leave.
 * onCreate maps the mode extra to a string array of titles and a profile key, and builds three
 * movies from /proc/cpuinfo, /proc/meminfo and the running-service list. It then starts
 * fillConsole on the first movie. fillConsole streams each movie's lines two per tick and, for the
 * first movie only, schedules realExecution; executeBooster then waits three seconds before the
 * next movie. After the third movie the button unlocks, stores the active mode in preferences,
 * refreshes the widget, and either offers a root reboot or closes the screen.
 */
package com.dorvatia.rootmaster360;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.stericson.RootTools.RootTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import me.drakeet.materialdialog.MaterialDialog;

public class MovieScreen extends Activity {

    /**
     * Backs the console list; its items are the text lines that fillConsole appends two at a time.
     */
    ArrayAdapter<String> listAdapter;
    /**
     * The three movies in play order; fillConsole and executeBooster move through them by index.
     */
    ArrayList<Movie> movies;
    /**
     * Reboot dialog, kept in a field so its button listeners can dismiss it.
     */
    MaterialDialog mMaterialDialog = null;
    Button button;
    /**
     * Stays false until the third movie finishes, so button taps before then are ignored.
     */
    private boolean clickableBtn;
    SharedPreferences sp;
    /**
     * True when the launching intent set camefromMain; in that case an interstitial is loaded on
     * start and shown on exit.
     */
    Boolean camefromMainActivity = false;

    // Back is disabled while the console animation runs
    @Override
    public void onBackPressed() {
          }

    TextView title;

    /**
     * Profile key chosen in onCreate and read later by realExecution; because it is static, every
     * instance of this activity shares it.
     */
    private static String executed = "";

    /**
     * movieIndex counts the movies 0–2. After a 3 s pause it starts the next movie; after the
     * third it unlocks the button and shows the success text.
     */
    private void executeBooster(Movie movie, int movieIndex) {
        // Shows the movie's action text during the three-second pause.
        title.setText(movie.action);
        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (movieIndex < 2) {
                    // Passing a null context stops realExecution from running again for the later
                    // movies.
                    fillConsole(movies.get(movieIndex + 1), 0, movieIndex + 1, null);
                } else {
                    clickableBtn = true;
                    title.setText(getResources().getString(R.string.success));

                }

            }
        }, 3000);
    }

    /**
     * Reads /proc/cpuinfo through CMDExecuteCPU and returns its output, or null if the command
     * throws IOException.
     */
    private static String fetch_cpu_info() {
        String result = null;

        CMDExecuteCPU shell = new CMDExecuteCPU();
        try {
            result = shell.run(new String[]{"/system/bin/cat", "/proc/cpuinfo"}, "/system/bin/");
            Log.i("result", "result=" + result);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private void fillConsole(final Movie movie, final int index, final int movieIndex, final Context context) {

        title.setText(movie.title);

        // Only the first call, made from onCreate, passes a context, so the profile is applied
        // once per screen.
        if (movieIndex == 0 && context != null) {
            realExecution(context);
        }

        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (index + 1 < movie.array.length && index < 50) {

                    listAdapter.add(movie.array[index]);
                    listAdapter.add(movie.array[index + 1]);

                    fillConsole(movie, index + 2, movieIndex, null);
                } else {
                    executeBooster(movie, movieIndex);
                }
            }
        }, 1);

    }

    /**
     * Builds a text block of available memory from ActivityManager, then appends the raw
     * /proc/meminfo output read through CMDExecuteRAM.
     */
    private static String getMemoryInfo(Context context) {
        StringBuffer memoryInfo = new StringBuffer();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        long availableMemory = memInfo.availMem;

        // Shifting by 10 and by 20 gives truncated KiB and MiB: 3,221,225,472 bytes becomes
        // 3145728k and 3072M.
        memoryInfo.append("\nTotal Available Memory :").append(
                availableMemory >> 10).append("k");
        memoryInfo.append("\nTotal Available Memory :").append(
                availableMemory >> 20).append("M");
        memoryInfo.append("\nIn low memory situation:").append(
                memInfo.lowMemory);

        String result = null;

        CMDExecuteRAM shell = new CMDExecuteRAM();
        try {
            result = shell.run(new String[]{"/system/bin/cat", "/proc/meminfo"}, "/system/bin/");
        } catch (IOException ex) {
            Log.i("fetch_process_info", "ex=" + ex.toString());
        }
        return memoryInfo.toString() + "\n\n" + result;
    }

    /**
     * Joins the class names of running services, one per line.
     */
    private String getRunningServices() {
        String serviceName = "";
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            serviceName += service.service.getClassName() + "\n";

            // Re-splits the whole string on each pass and stops once it holds more than 50 names,
            // so at most 51 are returned.
            if (serviceName.split("\n").length > 50) {
                break;
            }
        }
        return serviceName;
    }

    /**
     * Opens the drawer held in MainActivity's static field; callers post it with a 500 ms delay
     * just before they finish.
     */
    private Runnable openDrawerRunnable() {
        return new Runnable() {
            public void run() {
                MainActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        };
    }

    /**
     * Shows the interstitial loaded in onCreate, but only if loading has completed by the time
     * this runs.
     */
    private Runnable LoadAdsonMain() {
        return new Runnable() {
            public void run() {
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.show();
                }
            }
        };
    }

    /**
     * Runs 300 ms after the first movie starts and applies the governor, heap and freeze settings
     * chosen by the executed key. The stability key uses the stock heap setting. Any other key
     * applies the stock governor and heap without freezing.
     */
    private void realExecution(final Context context) {
        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (executed.equals("com.rootbuzz.speed")) {

                    GovernorApply.speed(context);

                    HeapSizeApply.setHeap(context, "com.rootbuzz.speed");

                    Freezer.freeze(context);

                } else if (executed.equals("com.rootbuzz.battery")) {

                    GovernorApply.battery(context);

                    HeapSizeApply.setHeap(context, "com.rootbuzz.battery");

                    Freezer.freeze(context);

                } else if (executed.equals("com.rootbuzz.stability")) {

                    GovernorApply.stability(context);

                    HeapSizeApply.setHeap(context, "com.rootbuzz.stock");

                    Freezer.freeze(context);
                } else {
                    GovernorApply.stock(context);
                    HeapSizeApply.setHeap(context, "com.rootbuzz.stock");
                }

            }
        },300);
    }

    /**
     * Asks whether to reboot. Yes runs reboot through su and waits for it, ignoring any exception.
     * No takes the same exit path as the non-root branch in onCreate, without the interstitial.
     */
    private void reboot(final Context context) {
        mMaterialDialog = new MaterialDialog(context)
                .setTitle(context.getResources().getString(R.string.r_title))
                .setMessage(context.getResources().getString(R.string.r_text))
                .setPositiveButton(
                        context.getResources().getString(R.string.r_yes_dia),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Process proc = Runtime.getRuntime().exec(
                                            new String[]{"su", "-c", "reboot"});
                                    proc.waitFor();
                                } catch (Exception ex) {

                                }
                                mMaterialDialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        context.getResources().getString(R.string.r_no_dia),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                if (MainActivity.MainContext != null) {
                                    new Handler().postDelayed(openDrawerRunnable(), 500);
                                }
                                updateWidget(MovieScreen.this);
                                finish();

                            }

                        });

        mMaterialDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_screen);

        sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Keeps the display on while the console animation runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final MovieScreenCustomListView listView = (MovieScreenCustomListView) findViewById(R.id.lv);
        // The adapter starts empty, and its backing list is the one the adapter's static List
        // field reads from.
        listAdapter = new MovieScreenAdapter(this, R.layout.movie_screen_list_item, new ArrayList<String>());

        button = (Button) findViewById(R.id.button);

        clickableBtn = false;

        title = (TextView) findViewById(R.id.title);

        Typeface tf = Typeface.createFromAsset(getAssets(), "windows_command_prompt.ttf");
        title.setTypeface(tf);

        listView.setAdapter(listAdapter);
        listView.setClickable(false);

        int mode = 0;

        // getExtras() must be non-null here; if the camefromMain key is missing, the result is
        // false.
        camefromMainActivity = getIntent().getExtras().getBoolean("camefromMain");

        if (camefromMainActivity) {
            // Loading starts early so the ad may be ready by the time the button closes this
            // screen.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
            MainActivity.mInterstitialAd.loadAd(adRequest);
        }

        String s = null;
        // A recreated activity reads mode from the saved bundle, which onSaveInstanceState fills
        // from the original intent.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                s = null;
            } else {
                s = extras.getString("mode");
            }
        } else {
            s = (String) savedInstanceState.getSerializable("mode");
        }
        // A missing or non-numeric mode leaves mode at 0 and leaves MainActivity.pos unchanged.
        try {
            mode = Integer.parseInt(s);
            MainActivity.pos = mode;
        } catch (NumberFormatException nfe) {

        }

        String[] action = null;

        // Modes 2 and 6 pick the speed array, 3 and 7 the battery array, and 8 the stability
        // array. Mode 2 or 6 still reaches the last else-if, whose test keeps the speed choice.
        // Every other mode, such as 4 or 0, uses the stability array with the stock key.
        if (mode == 2 || mode == 6) {
            action = getResources().getStringArray(R.array.speed_movie);
            executed = "com.rootbuzz.speed";
        }
        if (mode == 3 || mode == 7) {
            action = getResources().getStringArray(R.array.battery_movie);
            executed = "com.rootbuzz.battery";
        }

        else if (mode == 8) {
            action = getResources().getStringArray(R.array.stability_movie);
            executed = "com.rootbuzz.stability";
        } else if (mode != 2 && mode != 6) {
            action = getResources().getStringArray(R.array.stability_movie);
            executed = "com.rootbuzz.stock";
        }

        movies = new ArrayList<Movie>();

        // Each movie gets one console source split on newlines plus two consecutive entries of the
        // chosen array, so that array needs at least six entries.
        movies.add(new Movie(fetch_cpu_info().split("[\n]"), action[0], action[1]));

        movies.add(new Movie(getMemoryInfo(this).split("[\n]"), action[2], action[3]));

        movies.add(new Movie(getRunningServices().split("[\n]"), action[4], action[5]));

        listAdapter.clear();

        fillConsole(movies.get(0), 0, 0, this);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the third movie ends do nothing.
                if (clickableBtn) {
                    MainActivity.active = MainActivity.pos;

                    SharedPreferences.Editor editor = sp.edit();
                    // commit() writes synchronously, so the widget update sent afterwards reads
                    // the new active value.
                    editor.putInt("active", MainActivity.pos);
                    editor.commit();

                    // The reboot dialog is offered only when root access was granted and busybox
                    // is present.
                    if (RootTools.isAccessGiven() && RootTools.isBusyboxAvailable()) {

                        reboot(MovieScreen.this);

                    } else {
                        if (MainActivity.MainContext != null) {
                            new Handler().postDelayed(openDrawerRunnable(), 500);
                        }
                        updateWidget(MovieScreen.this);

                        // Posted with no delay, so the ad shows only after this handler, including
                        // finish(), has returned.
                        if(camefromMainActivity)
                            new Handler().postDelayed(LoadAdsonMain(), 0);

                        finish();

                    }
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the intent's mode string for the restore branch in onCreate.
        outState.putSerializable("mode", getIntent().getStringExtra("mode"));
    }


    /**
     * Broadcasts ACTION_APPWIDGET_UPDATE to Widget with every placed widget id, which
     * AppWidgetProvider passes to onUpdate so the labels are redrawn.
     */
    public static void updateWidget(Activity activity) {
        Intent intent = new Intent(activity, Widget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(activity.getApplication()).getAppWidgetIds(new ComponentName(activity.getApplication(), Widget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        activity.sendBroadcast(intent);
    }

}
