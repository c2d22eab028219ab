package com.valrato.hole

import com.valrato.hole.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: `mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`. Robolectric, the host here,
 * creates MyApplication from the manifest; this starts the backend replacement, launches the launcher activity and
 * follows the activities the app starts, printing each screen reached.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = Screens.server()
        var screen: android.app.Activity? = Screens.launch(SplashActivity::class.java)
        var count = 0
        while (screen != null && count++ < 10) {
            Screens.run(500)
            println("screen: " + Screens.describe(screen))
            screen = Screens.next()
        }
        server.stop()
    }
}
