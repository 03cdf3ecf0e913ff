/*
 * Lifecycle-observing view model that, on ON_CREATE, builds an AndServer web server on port 9001
 * with a 10-second timeout and starts it, then shuts it down on ON_DESTROY.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yanzhenjie.andserver.AndServer
import com.yanzhenjie.andserver.Server
import java.util.concurrent.TimeUnit

class HttpServerModel(application: Application) : AndroidViewModel(application),
    LifecycleObserver {
    var server: Server? = null
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun startServer() {
        server = AndServer.webServer(getApplication<Application>())
            .port(9001)
            .timeout(10, TimeUnit.SECONDS)
            .build()
        server?.startup()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopServer() {
        // The reference stays set after shutdown; a later ON_CREATE builds a new server.
        if (server != null) {
            server!!.shutdown()
        }
    }

}
