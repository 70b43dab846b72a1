package com.mob;

import android.app.Application;

/**
 * Stand-in for MobSDK's com.mob.MobApplication (the app's Application base class). The SDK set-up
 * it would do has no use here, so it is a plain Application.
 */
public class MobApplication extends Application {
}
