package com.cyvato.vpx.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvato.vpx.VpxApplication

/**
 * The periodic subscription refresh (every 3 hours, no constraints): the controller waits for its
 * saved state, fetches the subscription when the catalog is due, and hot-reloads a running tunnel
 * whose config differs from the saved one. A round that could not finish is retried.
 */
class SubscriptionRefreshWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = doRefresh()

    /**
     * One refresh round. RefreshContinuation.java is the compiled continuation of this function
     * (its fields app and ready are the two locals); Kotlin generates that class itself.
     */
    suspend fun doRefresh(): Result {
        val app = applicationContext as VpxApplication
        val ready = app.getVpnManager().ensureSubscriptionReady()
        return if (ready) Result.success() else Result.retry()
    }
}
