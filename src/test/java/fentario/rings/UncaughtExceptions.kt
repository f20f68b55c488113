/*
 * Reinstalls, as each test starts, a JVM-wide default handler that prints the thread, the running
 * test's description and the stack trace of any exception no thread catches.
 */
package fentario.rings

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Android gives each process a handler for exceptions no thread catches; a plain JVM has none, and then the
 * analytics SDK's crash hook ends the test JVM (System.exit). This one prints the exception, so the test that
 * caused it fails where it checks, and the log names it.
 */
class UncaughtExceptions : RunListener() {
    override fun testStarted(description: Description) {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("Uncaught in ${t.name} during $description"); e.printStackTrace() }
    }
}
