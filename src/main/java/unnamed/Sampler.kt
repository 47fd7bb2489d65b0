package unnamed

import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * Resolves a time server's host name to all its addresses through the system resolver (the local
 * server's host while [Measurer.SERVER_PROPERTY] is set).
 */
object Sampler {
    suspend operator fun invoke(host: String): List<InetAddress> =
        runInterruptible(Dispatchers.IO) { InetAddress.getAllByName(Measurer.localServer()?.hostString ?: host).toList() }
}
