/*
 * Watches for networks that offer internet and republishes each change on the default EventBus as
 * EBNetwork Connected, Disconnected and Changed events. init fetches ConnectivityManager,
 * registers one callback and posts the current state so subscribers start with a value. Further
 * init calls do nothing until destroy unregisters the callback and clears the shared fields.
 */
package fentario.mchatcore.logic.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import fentario.mchatcore.event.EBNetwork
import org.greenrobot.eventbus.EventBus

object NetworkMonitor {

    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: NetworkCallback? = null

    /**
     * Set only after registration and the first post succeed, so a failed init leaves it false and
     * a later init call runs again.
     */
    @Volatile
    private var initialized = false

    @Synchronized
    fun init(context: Context) {
        if (initialized) return
        connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager?
        if (connectivityManager == null) return

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        val cb = object : NetworkCallback() {
            // The posted transport comes from the current active network, which may differ from
            // the network that just became available.
            override fun onAvailable(network: Network) {
                postChanged(true)
            }

            override fun onLost(network: Network) {
                // Another active network with internet means the device is still online.
                val active = connectivityManager?.activeNetwork
                if (active != null && active != network && isCurrentlyConnected()) return
                // Example: if Wi-Fi is lost while an active cellular network still has internet,
                // nothing is posted.
                EventBus.getDefault().post(EBNetwork.Disconnected())
                EventBus.getDefault().post(EBNetwork.Changed(false, "UNKNOWN"))
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities,
            ) {
                val hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val transport = resolveTransport(networkCapabilities)
                EventBus.getDefault().post(EBNetwork.Changed(hasInternet, transport))
                // Connected is posted only when internet is present; losing the capability posts
                // only Changed(false, ...), not Disconnected.
                if (hasInternet) {
                    EventBus.getDefault().post(EBNetwork.Connected(transport))
                }
            }
        }
        networkCallback = cb
        // A throw from registration or the initial post is swallowed here and leaves initialized
        // false.
        try {
            // The !! holds because init has already returned when the manager was null.
            connectivityManager!!.registerNetworkCallback(request, cb)

            postChanged(isCurrentlyConnected(), currentTransport())
            initialized = true
        } catch (_: Throwable) {
        }
    }

    @Synchronized
    fun destroy() {
        if (!initialized) return
        try {
            connectivityManager?.let { cm ->
                networkCallback?.let { cm.unregisterNetworkCallback(it) }
            }
        } catch (_: Throwable) {
        }
        // Clearing the fields and the flag lets a later init register afresh.
        networkCallback = null
        connectivityManager = null
        initialized = false
    }

    /**
     * Posts Connected or Disconnected, then Changed, all with the same transport label.
     */
    private fun postChanged(connected: Boolean, transport: String? = null) {
        val t = transport ?: currentTransport()
        if (connected) {
            EventBus.getDefault().post(EBNetwork.Connected(t))
        } else {
            EventBus.getDefault().post(EBNetwork.Disconnected())
        }
        EventBus.getDefault().post(EBNetwork.Changed(connected, t))
    }

    /**
     * Any missing manager, active network or capabilities gives false.
     */
    private fun isCurrentlyConnected(): Boolean {
        val cm = connectivityManager ?: return false
        val n = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(n) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Wi-Fi is checked before cellular, so a network reporting both is labelled WIFI; Ethernet is
     * checked only on API 26 and up.
     */
    private fun resolveTransport(caps: NetworkCapabilities?): String {
        if (caps == null) return "UNKNOWN"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "UNKNOWN"
        }
    }

    private fun currentTransport(): String {
        val cm = connectivityManager ?: return "UNKNOWN"
        val n = cm.activeNetwork ?: return "UNKNOWN"
        return resolveTransport(cm.getNetworkCapabilities(n))
    }
}
