/*
 * Reads a bundled JavaScript asset as UTF-8 text into soundScript, under a lock so concurrent
 * callers load it once.
 */
package fentario.mchatcore.game2

import java.io.BufferedReader
import java.io.InputStreamReader

import fentario.mchatcore.CoreApp

object GameScript {
    @Volatile
    private var initialized = false

    @JvmStatic
    var soundScript: String = ""

    @Synchronized
    fun init() {
        // A load that failed or produced empty text is tried again on the next call.
        if (initialized && soundScript.isNotEmpty()) {
            return
        }

        try {
            val inputStream = CoreApp.getInst().assets.open("script/JSBridgeInner.js")

            inputStream.use {
                soundScript = BufferedReader(InputStreamReader(it, Charsets.UTF_8), 8192).readText()
            }
            // Set only after a successful read; on an exception, soundScript keeps its previous
            // value.
            initialized = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
