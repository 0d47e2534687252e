/*
 * Builds one AppComponent when the process starts, from an AppModule given this application and a
 * NetworkModule. getAppComponent returns that single instance, which is null until onCreate has
 * run.
 */
package com.lorlara.app;

import android.app.Application;

import com.lorlara.di.component.AppComponent;
import com.lorlara.di.component.AppComponentImpl;
import com.lorlara.di.module.AppModule;
import com.lorlara.di.module.NetworkModule;

public class RadioApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = AppComponentImpl.builder()
                .setAppModule(new AppModule(this))
                .setNetworkModule(new NetworkModule())
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

}
