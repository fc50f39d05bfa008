/*
 * Application subclass that loads the native library "megjb" at startup.
 */
package belsavia.element_war;

import android.app.Application;

/**
 * Android Application类
 */
public class CmgameApplication extends Application {

    @Override
    public void onCreate() {
        System.loadLibrary("megjb");
    }
}
