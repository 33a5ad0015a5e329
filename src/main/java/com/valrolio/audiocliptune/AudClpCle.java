package com.valrolio.audiocliptune;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import common.ActionRunnable;

import ads.AdsHelper;

import app.audio.ConsentManager;
import app.audio.InitCallback;

public class AudClpCle extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public ConsentManager consentManager;
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registrar lifecycle callbacks
        registerActivityLifecycleCallbacks(this);

        // Inicializar AdsHelper
        AdsHelper.initialize(this, new InitCallback(0));
        // Registers this object as an observer of the whole app, so onStart and onDestroy are called
        // on its lifecycle changes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        consentManager = new ConsentManager();

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While the app-open ad is shown the last tracked activity is kept, so an ad activity is
        // not taken as the host.
        if (!consentManager.showing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Removes this observer in onDestroy, so later events are no longer delivered.
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // currentActivity can still be null if no activity has started yet.
        consentManager.showAd(currentActivity, new ActionRunnable(23, consentManager));
    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

}
