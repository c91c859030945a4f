package com.brinovia.feasysens;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the two preference files before any screen, network callback or request runs; the rest of the app reads
 * them through these statics.
 */
public class App extends Application {
    /** Session: token, project_id, email, date, and the "temperature" unit flag (true = Fahrenheit). */
    public static SharedPreferences authPreferences;
    /**
     * One editor shared by every caller; nothing written through it is saved until commit or
     * apply.
     */
    public static SharedPreferences.Editor authEditor;
    /** The last e-mail address used to log in or sign up. */
    public static SharedPreferences emailPreferences;
    public static Application instance;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics hold null until onCreate runs; code that runs earlier, such as a
        // ContentProvider, must not read them.
        instance = this;
        appContext = getApplicationContext();
        authPreferences = getSharedPreferences("auth", MODE_PRIVATE);
        authEditor = authPreferences.edit();
        emailPreferences = getSharedPreferences("email", MODE_PRIVATE);
    }

    public static SharedPreferences getAuthPreferences() {
        return authPreferences;
    }

    public static SharedPreferences getEmailPreferences() {
        return emailPreferences;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
