package unnamed

import android.content.Context
import com.cyvato.vpx.R
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** User-facing text for update failures (the update and network branches of UiHelpers.getErrorMessage). */
object ErrorMessages {
    @JvmStatic
    fun describe(context: Context, error: Throwable): String = when (error) {
        is UpdateException -> when (error.kind) {
            UpdateError.HTTP_STATUS -> context.getString(R.string.the_server_returned_http, error.httpStatus)
            UpdateError.INVALID_INDEX -> context.getString(R.string.update_index_not_recognized)
            UpdateError.TOO_LARGE -> context.getString(R.string.update_file_too_large)
            UpdateError.NOT_THIS_APP -> context.getString(R.string.update_file_doesnt_match)
        }
        // Timeouts, unknown hosts and refused connections are IOExceptions too, so they come first.
        is SocketTimeoutException -> context.getString(R.string.the_request_timed_out)
        is UnknownHostException, is ConnectException ->
            context.getString(R.string.the_service_could_not_be_reached)
        is IOException -> error.message ?: context.getString(R.string.the_network_connection_was_lost)
        else -> error.message ?: error.javaClass.simpleName
    }
}
