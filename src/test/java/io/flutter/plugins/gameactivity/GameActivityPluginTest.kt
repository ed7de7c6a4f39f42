/*
 * Checks that GameActivityPlugin registers a MethodCallHandlerImpl on the messenger under its
 * CHANNEL. It also checks that the handler's game stays in step with engine and activity
 * attachment, through both the plugin binding and the Registrar path. game() reads whichever
 * handler is registered at the time of the call.
 */
package io.flutter.plugins.gameactivity

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.PluginRegistry
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GameActivityPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only built, with no lifecycle calls: the test needs the instance, not a running activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    private val engine = BinaryMessenger.InMemory()
    private fun game() = (engine.handlers[MethodCallHandlerImpl.CHANNEL] as MethodCallHandlerImpl).game

    @Test
    fun attachesAndDetachesThroughTheEngine() {
        val plugin = GameActivityPlugin()
        val binding = FlutterPluginBinding(app, engine)
        plugin.onAttachedToEngine(binding)
        assertSame(app, game().context)
        plugin.onAttachedToActivity { activity }
        assertSame(activity, game().activity)
        plugin.onDetachedFromActivity()
        assertNull(game().activity)
        plugin.onDetachedFromEngine(binding)
        assertTrue(engine.handlers.isEmpty())
        GameActivityPlugin.registerWith(object : PluginRegistry.Registrar {
            override fun context() = app
            override fun activity() = activity
            override fun messenger() = engine
        })
        assertSame(activity, game().activity)
    }

    @Test
    fun detachBeforeAttachLogsAndReturns() {
        // Detaching with nothing attached must not throw, and each of the two calls is expected to
        // log once under the plugin's tag.
        GameActivityPlugin().apply { onDetachedFromActivity(); onDetachedFromEngine(FlutterPluginBinding(app, engine)) }
        assertEquals(2, ShadowLog.getLogsForTag("GameActivityPlugin").size)
    }
}
