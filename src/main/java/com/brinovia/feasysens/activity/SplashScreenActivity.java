package com.brinovia.feasysens.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ViewIds;
import app.viewmodel.AppViewModel;

import com.brinovia.feasysens.R;

import g.d.a.i_2;
import g.d.a.i_2$a;
import g.d.a.j_2;
import g.d.a.n.p.c.l_2;
import g.d.a.n.p.c.q;

import i.b.k.h_2;
import i.b.k.k_2;
import i.n.a0;
import i.n.b0;
import i.n.c0;
import i.n.s;
import i.n.w;
import i.n.x;
import i.n.y;
import i.n.z;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import l.d;
import l.q.b.e;
import l.q.b.f;

@d
public final class SplashScreenActivity extends h_2 {
    public HashMap _$_findViewCache;
    public final Timer timer = new Timer();
    /**
     * Seconds left on the label; the timer ticks once a second, so the label shows 5 down to 1 and
     * the sixth tick opens the main screen.
     */
    public int countdown = 5;
    public final TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            if (SplashScreenActivity.this.countdown > 0) {
                SplashScreenActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        TextView to_main = (TextView) SplashScreenActivity.this._$_findCachedViewById(ViewIds.to_main);
                        e.b(to_main, "to_main");
                        StringBuilder sb = new StringBuilder();
                        sb.append(SplashScreenActivity.this.countdown);
                        sb.append("s | Close");
                        to_main.setText(sb.toString());
                    }
                });
                SplashScreenActivity.this.countdown--;
                return;
            }
            // The countdown runs on the timer thread; cancelling the task stops further ticks
            // before navigating.
            cancel();
            SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
            SplashScreenActivity.this.finish();
        }
    };
    public final l.c viewModel$delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, hiding the status bar for the
        // splash.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_splash);
        // First tick after one second, then every second.
        this.timer.schedule(this.countdownTask, 1000L, 1000L);
        ((AppViewModel) this.viewModel$delegate.getValue()).imageUrl.a(this, new s<Object>() {
            @Override
            public final void a(Object obj) {
                SplashScreenActivity activity = SplashScreenActivity.this;
                k_2.i_2.a((Object) activity,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                j_2 requestManager = g.d.a.b.a(activity).j.a(activity);
                if (requestManager == null) {
                    throw null;
                }
                i_2 requestBuilder = new i_2(requestManager.e, requestManager, Drawable.class, requestManager.f_3);
                requestBuilder.J = obj;
                requestBuilder.M = true;
                i_2 builder = (i_2) requestBuilder.a(g.d.a.n.n.k_2.a_3);
                ImageView imageView = (AppCompatImageView) SplashScreenActivity.this._$_findCachedViewById(ViewIds.lanch_img);
                if (builder == null) {
                    throw null;
                }
                g.d.a.t.j_2.a();
                k_2.i_2.a((Object) imageView, "Argument must not be null");
                g.d.a.r.a options;
                chosen: {
                    // Picks the transformation that matches the view's scale type.
                    keepDefault: {
                        // Applies a scale-type transform only when none was set explicitly and
                        // transforms are allowed on the request.
                        if (!g.d.a.r.a.b(builder.e, 2048) && builder.r && imageView.getScaleType() != null) {
                            g.d.a.r.a cloned;
                            l_2 strategy;
                            g.d.a.n.p.c.j_2 transformation;
                            switch (i_2$a.$SwitchMap$android$widget$ImageView$ScaleType[imageView.getScaleType().ordinal()]) {
                                case 1:
                                    {
                                        // Options are cloned before changing them, so the shared
                                        // builder keeps its own settings.
                                        g.d.a.r.a copy = builder.clone_2();
                                        if (copy == null) {
                                            throw null;
                                        }
                                        options = copy.a(l_2.c, new g.d.a.n.p.c.i_2());
                                        break chosen;
                                    }
                                case 2:
                                    cloned = builder.clone_2();
                                    if (cloned == null) {
                                        throw null;
                                    }
                                    strategy = l_2.b;
                                    transformation = new g.d.a.n.p.c.j_2();
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                    {
                                        g.d.a.r.a copy = builder.clone_2();
                                        if (copy == null) {
                                            throw null;
                                        }
                                        options = copy.a(l_2.a, new q());
                                        options.C = true;
                                        break chosen;
                                    }
                                case 6:
                                    cloned = builder.clone_2();
                                    if (cloned == null) {
                                        throw null;
                                    }
                                    strategy = l_2.b;
                                    transformation = new g.d.a.n.p.c.j_2();
                                    break;
                                default:
                                    break keepDefault;
                            }
                            options = cloned.a(strategy, transformation);
                            options.C = true;
                            break chosen;
                        }
                    }
                    // Reached when no scale type applies or a transform was already chosen; the
                    // builder's own options are used.
                    options = builder;
                }
                g.d.a.d glideContext = builder.H;
                Class transcodeClass = builder.G;
                if (glideContext.c == null) {
                    throw null;
                }
                g.d.a.r.h.e target;
                // Bitmap requests get a bitmap target; any Drawable subtype gets a drawable
                // target; anything else is rejected.
                if (Bitmap.class.equals(transcodeClass)) {
                    target = new g.d.a.r.h.b(imageView);
                } else {
                    if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                        throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                                + ", try .as*(Class).transcode(ResourceTranscoder)");
                    }
                    target = new g.d.a.r.h.d(imageView);
                }
                builder.a(target, null, options, g.d.a.t.e.a);
            }
        });
        ((TextView) _$_findCachedViewById(ViewIds.to_main)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Cancelling the Timer stops the countdown so the task cannot launch MainActivity
                // a second time.
                SplashScreenActivity.this.timer.cancel();
                SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                SplashScreenActivity.this.finish();
            }
        });
    }

    public SplashScreenActivity() {
        // Lazily fetches the AppViewModel from this activity's ViewModelStore.
        final class ViewModelInitializer extends f implements l.q.a.a {
            @Override
            public Object b() {
                c0 owner = SplashScreenActivity.this;
                b0 store = owner.e();
                x factory;
                if (owner instanceof i.n.e) {
                    factory = ((i.n.e) owner).a();
                } else {
                    if (z.a == null) {
                        z.a = new z();
                    }
                    factory = z.a;
                }
                String canonicalName = AppViewModel.class.getCanonicalName();
                if (canonicalName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                Class<AppViewModel> modelClass = AppViewModel.class;
                // The key is the fixed default prefix plus the class's canonical name, so one
                // AppViewModel exists per store.
                String key = g.c.a.a.a.a("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
                w viewModel = store.a.get(key);
                if (modelClass.isInstance(viewModel)) {
                    if (factory instanceof a0 && (a0) factory == null) {
                        throw null;
                    }
                } else {
                    viewModel = factory instanceof y ? ((y) factory).a(key, AppViewModel.class) : factory.a(AppViewModel.class);
                    w previous = store.a.put(key, viewModel);
                    // A replaced view model is cleared so it can release its resources.
                    if (previous != null) {
                        previous.b();
                    }
                }
                return (AppViewModel) viewModel;
            }

            public ViewModelInitializer() {
                super(0);
            }
        }
        viewModel$delegate = k_2.i_2.a(new ViewModelInitializer());
    }

    /**
     * Any key press skips the countdown and opens the main screen; returning false leaves the key
     * unconsumed.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        this.timer.cancel();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return false;
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
