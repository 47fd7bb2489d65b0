package unnamed

/**
 * Writes an uncaught exception to the tunnel log, then hands it to the handler that was installed
 * before, so the process still ends as Android would end it.
 */
class UncaughtHandler : Thread.UncaughtExceptionHandler {
    @JvmField var previous: Thread.UncaughtExceptionHandler? = null

    override fun uncaughtException(thread: Thread, error: Throwable) {
        runCatching {
            TunnelLogger.INSTANCE.appendLines("Crash in thread ${thread.name}: ${error.stackTraceToString()}", false)
        }
        previous?.uncaughtException(thread, error)
    }
}
