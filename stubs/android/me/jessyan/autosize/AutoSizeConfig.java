/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize), written from the app's
 * calls: holds the application and whether fragments are adapted on their own.
 */
package me.jessyan.autosize;

import android.app.Application;

public class AutoSizeConfig {

    private static final AutoSizeConfig instance = new AutoSizeConfig();
    private Application application;
    private boolean customFragment;

    public static AutoSizeConfig getInstance() {
        return instance;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }

    void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
