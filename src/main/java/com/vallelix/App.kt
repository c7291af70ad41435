/*
 * Creates the app's hand-built object graph when the process starts and hands its dispatching
 * injector to Android injection.
 */
package com.vallelix

import android.app.Application
import com.vallelix.di.AppComponent
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector

/**
 * Builds the app's component, which AndroidInjection.inject reaches through androidInjector().
 */
class App : Application(), HasAndroidInjector {
    lateinit var component: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        // Must run before any activity is injected, because androidInjector() reads this lateinit
        // property and would throw while it is unset.
        component = AppComponent(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = component.androidInjector
}
