package com.cyvato.vpx.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvato.vpx.VpxApplication
import kotlinx.coroutines.CancellationException

/**
 * The periodic blocklist refresh (every 15 minutes, with a connected network): every ad-blocking
 * level's list is loaded again, from the cache while it is still usable, else downloaded. A failed
 * download is retried.
 */
class AdBlockingRefreshWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val app = applicationContext as VpxApplication
        return try {
            app.getVpnManager().refreshAllBlocklists { }
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
