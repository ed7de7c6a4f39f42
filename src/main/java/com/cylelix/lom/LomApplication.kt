/*
 * Application entry point. It publishes itself as a static instance and tracks the resumed
 * activity through lifecycle callbacks. At startup it sets up Realm, Fresco, the bundled catalog
 * and pending migrations. The order in onCreate matters. The instance is set before anything reads
 * LomApplication.instance, and Realm is initialized before the catalog loader opens a realm and
 * reads assets through that instance.
 */
package com.cylelix.lom

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cylelix.lom.data.catalog.CatalogLoader
import com.cylelix.lom.utils.platformMigration.PlatformMigrationManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import io.realm.Realm

class LomApplication : Application(), Application.ActivityLifecycleCallbacks {
    // The resumed activity.
    var currentActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(this)
        Realm.init(this)
        // Java code only: Fresco's native libraries are for Android devices.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .experiment().setNativeCodeDisabled(true).build(), null, false)
        CatalogLoader.loadIfNeeded()
        PlatformMigrationManager.runPendingMigrations()
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the activity on record is cleared, so a pause from another activity does not wipe a
        // newer one.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @JvmStatic
        lateinit var instance: LomApplication
            private set
    }
}
