package igs.android.basic;

import android.app.Application;

/**
 * Application基类
 */
public abstract class BaseApplication extends Application
{
}
