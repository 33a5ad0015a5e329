package com.valrolio.audiocliptune;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.d_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.r_2;

import base.ActionRunnable;

import ads.AdsHelper;

import app.audio.ConsentManager;
import app.audio.InitCallback;

public class AudClpCle extends Application implements Application.ActivityLifecycleCallbacks, d_2 {

    public ConsentManager consentManager;
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registrar lifecycle callbacks
        registerActivityLifecycleCallbacks(this);

        // Inicializar AdsHelper
        AdsHelper.initialize(this, new InitCallback(0));
        // Registers this object as an observer, so d and f are called on lifecycle changes.
        f0_2.k.h.a(this);
        consentManager = new ConsentManager();

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While the consent form is shown the last tracked activity is kept, so a form activity is
        // not taken as the host.
        if (!consentManager.isShowing) {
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
    public void d(r_2 owner) {
        // Removes this observer in d, so later events are no longer delivered.
        owner.g().v(this);
    }

    @Override
    public void f(r_2 owner) {
        // currentActivity can still be null if no activity has started yet.
        consentManager.show(currentActivity, new ActionRunnable(23, consentManager));
    }

    @Override
    public void e(r_2 owner) {

    }

    @Override
    public void a(r_2 owner) {

    }

    @Override
    public void b(r_2 owner) {

    }

    @Override
    public void c(r_2 owner) {

    }

}
