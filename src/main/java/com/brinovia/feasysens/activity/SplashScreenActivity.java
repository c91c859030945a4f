/*
 * Splash screen that shows an image from AppViewModel and a five-step countdown, then opens
 * MainActivity. A Timer ticks once a second after a one-second delay. Each tick with countdown
 * above zero updates the close label on the UI thread and decrements the count, and the first tick
 * that finds zero cancels the timer and navigates. Tapping the label, pressing any key and the end
 * of the countdown each cancel the same shared timer, start MainActivity and finish; onDestroy
 * also cancels it.
 */
package com.brinovia.feasysens.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.resources.ViewIds;
import app.viewmodel.AppViewModel;

import com.brinovia.feasysens.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

public final class SplashScreenActivity extends AppCompatActivity {
    public HashMap viewCache;
    public final Timer timer = new Timer();
    /**
     * Seconds left. Ticks at 1 s to 5 s after onCreate show 5s down to 1s, and the tick at about 6
     * s finds zero and leaves the screen.
     */
    public int countdown = 5;
    public final TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            if (SplashScreenActivity.this.countdown > 0) {
                // The label shows the value of this tick, read before the decrement below.
                final int seconds = SplashScreenActivity.this.countdown;
                // The TimerTask runs on the timer's own thread, and views may only be changed on
                // the main thread.
                SplashScreenActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        TextView to_main = (TextView) SplashScreenActivity.this.findCachedView(ViewIds.to_main);
                        Intrinsics.checkNotNullExpressionValue(to_main, "to_main");
                        to_main.setText(seconds + "s | Close");
                    }
                });
                SplashScreenActivity.this.countdown--;
                return;
            }
            // The countdown runs on the timer thread; cancelling the timer ends it and stops further ticks
            // before navigating.
            SplashScreenActivity.this.timer.cancel();
            SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
            SplashScreenActivity.this.finish();
        }
    };
    public final Lazy<AppViewModel> viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen: the status bar is hidden for the splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // One-second delay before the first tick and one second between ticks; countdown shows the
        // resulting timing.
        this.timer.schedule(this.countdownTask, 1000L, 1000L);
        // Each value the LiveData emits is passed as-is to Glide and loaded into lanch_img.
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded image on disk.
        this.viewModel.getValue().imageUrl.observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                Glide.with(SplashScreenActivity.this).load(obj).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) SplashScreenActivity.this.findCachedView(ViewIds.lanch_img));
            }
        });
        ((TextView) findCachedView(ViewIds.to_main)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SplashScreenActivity.this.timer.cancel();
                SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                SplashScreenActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen gone before the countdown ends does not open the main screen later
        this.timer.cancel();
    }

    public SplashScreenActivity() {
        // Lazily fetches the AppViewModel from this activity's ViewModelStore.
        viewModel = LazyKt.lazy(() -> new ViewModelProvider(SplashScreenActivity.this).get(AppViewModel.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.timer.cancel();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Any key, back included, skips the splash; returning false reports the key as not
        // handled.
        return false;
    }

    /**
     * Cached view lookup: a cached non-null view is returned directly, while a miss or a cached
     * null calls findViewById again and stores the result.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }
}
