/*
 * Holds several services in one class, selected by kind: a coarse device-location lookup, a
 * WorkManager worker factory that works by reflection, and a snapshot mutation policy whose
 * equivalent always answers false. The companion object exposes preset bias alignments and one
 * shared instance per listed kind. The IP routines form a pipeline. parseAddress tries parseIpv4
 * and then parseIpv6, which relies on parseHexGroups, to get 4 or 16 bytes. applyPrefixMask clears
 * the host bits, and formatAddress writes the canonical text. normalizeAddress and normalizeCidr
 * trim, lowercase, parse and re-format their input, and parseCidr turns normalized CIDR text back
 * into an address and a prefix length; none of the companion functions keep state between calls.
 */
package unnamed

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.ui.BiasAlignment as Alignment
import androidx.compose.ui.BiasAlignment.Horizontal as HorizontalBias
import androidx.compose.ui.BiasAlignment.Vertical as VerticalBias
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.WorkerParameters
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.concurrent.Executors
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Several merged singletons share this class; [kind] tells them apart. Its companion holds
 * Compose's alignments and the IP address parsing; kind 28 is Compose's NeverEqualPolicy.
 */
public class IpAddressParser(@JvmField public val kind: Byte) : SnapshotMutationPolicy<Any?> {

    /** Returns the device location rounded to one decimal place, or null when it is unavailable. */
    public suspend fun fetchLocation(context: Context): LatLng? {
        // A nonzero result means the permission is not granted (granted is 0), so the lookup gives
        // up before touching the location service.
        if (context.checkPermission(
                "android.permission.ACCESS_COARSE_LOCATION",
                android.os.Process.myPid(),
                android.os.Process.myUid()
            ) != 0
        ) {
            return null
        }
        val locationManager = context.getSystemService(LocationManager::class.java) ?: return null
        // The network provider is preferred and gps is the fallback; if neither is enabled there
        // is nothing to ask, so the result is null.
        var provider = "network"
        if (!locationManager.isProviderEnabled("network")) {
            provider = "gps"
            if (!locationManager.isProviderEnabled("gps")) {
                return null
            }
        }
        // A cached fix is used when one exists, which avoids waiting for a fresh one; for example,
        // latitude 52.347 becomes 523.47, rounds to 523 and ends as 52.3.
        val location: Location? = locationManager.getLastKnownLocation(provider)
        if (location != null) {
            return LatLng(
                (location.latitude * 10.0).roundToInt() / 10.0,
                (location.longitude * 10.0).roundToInt() / 10.0
            )
        }
        // Any Throwable raised while requesting or waiting for a fresh fix is turned into a null
        // result by getOrNull, so callers only ever see a LatLng or null.
        return runCatching {
            suspendCancellableCoroutine<LatLng?> { continuation ->
                val cancellationSignal = CancellationSignal()
                // Cancelling the coroutine cancels the platform request through the shared signal,
                // so the callback is not left pending.
                continuation.invokeOnCancellation { cancellationSignal.cancel() }
                val executor = Executors.newSingleThreadExecutor()
                // The callback resumes the coroutine exactly once, with a rounded LatLng or with
                // null when the provider reports no location; rounding matches the cached path, so
                // -0.46 becomes -4.6, then -5, then -0.5.
                val callback = Consumer<Location?> { current ->
                    continuation.resume(
                        current?.let {
                            LatLng(
                                (it.latitude * 10.0).roundToInt() / 10.0,
                                (it.longitude * 10.0).roundToInt() / 10.0
                            )
                        }
                    )
                }
                // The callback runs on the single-thread executor created above, not on the
                // caller's thread.
                locationManager.getCurrentLocation(provider, cancellationSignal, executor, callback)
            }
        }.getOrNull()
    }

    fun release() {
    }

    fun cancel() {
    }

    override fun equivalent(a: Any?, b: Any?): Boolean {
        return false
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    public fun createWorker(context: Context, workerName: String, parameters: WorkerParameters): ListenableWorker {
        // The named class must exist and extend ListenableWorker; otherwise the error is logged
        // and rethrown unchanged to the caller.
        val workerClass = try {
            Class.forName(workerName).asSubclass(ListenableWorker::class.java)
        } catch (throwable: Throwable) {
            Logger.get().error(LogTags.TAG, "Invalid class: $workerName", throwable)
            throw throwable
        }
        // Only a constructor taking exactly (Context, WorkerParameters) is looked up, and any
        // failure to find it or run it is logged and rethrown.
        val worker: ListenableWorker = try {
            workerClass.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, parameters)
        } catch (throwable: Throwable) {
            Logger.get().error(LogTags.TAG, "Could not instantiate $workerName", throwable)
            throw throwable
        }
        // A worker that reports itself as already used is rejected, so every call hands out an
        // instance that has never been started.
        if (worker.isUsed) {
            val message = "WorkerFactory (${this.javaClass.name}) returned an instance of a ListenableWorker ($workerName) which has already been invoked. createWorker() must always return a new instance of a ListenableWorker."
            throw IllegalStateException(message)
        }
        return worker
    }

    override fun toString(): String {
        // Only kind 28 has a readable name; every other kind falls back to the default
        // class-and-hash text.
        return when (kind.toInt()) {
            28 -> "NeverEqualPolicy"
            else -> super.toString()
        }
    }

    public companion object {
        /**
         * Bias runs from -1 to 1 on each axis: -1 is start or top, 0 is center, and 1 is end or
         * bottom; the first argument is horizontal and the second is vertical.
         */
        @JvmField
        public val TOP_START: Alignment = Alignment(-1.0f, -1.0f)

        @JvmField
        public val TOP_CENTER: Alignment = Alignment(0.0f, -1.0f)

        @JvmField
        public val TOP_END: Alignment = Alignment(1.0f, -1.0f)

        @JvmField
        public val CENTER_START: Alignment = Alignment(-1.0f, 0.0f)

        @JvmField
        public val CENTER: Alignment = Alignment(0.0f, 0.0f)

        @JvmField
        public val CENTER_END: Alignment = Alignment(1.0f, 0.0f)

        @JvmField
        public val BOTTOM_START: Alignment = Alignment(-1.0f, 1.0f)

        @JvmField
        public val BOTTOM_CENTER: Alignment = Alignment(0.0f, 1.0f)

        @JvmField
        public val BOTTOM_END: Alignment = Alignment(1.0f, 1.0f)

        /**
         * Single-axis biases use the same -1, 0 and 1 scale as the two-axis alignments above.
         */
        @JvmField
        public val HORIZONTAL_START: HorizontalBias = HorizontalBias(-1.0f)

        @JvmField
        public val HORIZONTAL_CENTER: HorizontalBias = HorizontalBias(0.0f)

        @JvmField
        public val HORIZONTAL_END: HorizontalBias = HorizontalBias(1.0f)

        @JvmField
        public val VERTICAL_TOP: VerticalBias = VerticalBias(-1.0f)

        @JvmField
        public val VERTICAL_CENTER: VerticalBias = VerticalBias(0.0f)

        @JvmField
        public val VERTICAL_BOTTOM: VerticalBias = VerticalBias(1.0f)

        /**
         * Each INSTANCE field holds an object built with the kind number in its name, so code that
         * compares by kind always gets the same shared object.
         */
        @JvmField
        public val INSTANCE_2: IpAddressParser = IpAddressParser(2)

        @JvmField
        public val INSTANCE_3: IpAddressParser = IpAddressParser(3)

        @JvmField
        public val INSTANCE_5: IpAddressParser = IpAddressParser(5)

        @JvmField
        public val INSTANCE_6: IpAddressParser = IpAddressParser(6)

        @JvmField
        public val INSTANCE_7: IpAddressParser = IpAddressParser(7)

        @JvmField
        public val INSTANCE_8: IpAddressParser = IpAddressParser(8)

        @JvmField
        public val INSTANCE_9: IpAddressParser = IpAddressParser(9)

        @JvmField
        public val INSTANCE_10: IpAddressParser = IpAddressParser(10)

        @JvmField
        public val INSTANCE_11: IpAddressParser = IpAddressParser(11)

        @JvmField
        public val INSTANCE_12: IpAddressParser = IpAddressParser(12)

        @JvmField
        public val INSTANCE_13: IpAddressParser = IpAddressParser(13)

        @JvmField
        public val INSTANCE_15: IpAddressParser = IpAddressParser(15)

        @JvmField
        public val INSTANCE_16: IpAddressParser = IpAddressParser(16)

        @JvmField
        public val INSTANCE_18: IpAddressParser = IpAddressParser(18)

        @JvmField
        public val INSTANCE_19: IpAddressParser = IpAddressParser(19)

        @JvmField
        public val INSTANCE_20: IpAddressParser = IpAddressParser(20)

        @JvmField
        public val INSTANCE_22: IpAddressParser = IpAddressParser(22)

        @JvmField
        public val INSTANCE_23: IpAddressParser = IpAddressParser(23)

        @JvmField
        public val INSTANCE_24: IpAddressParser = IpAddressParser(24)

        @JvmField
        public val INSTANCE_25: IpAddressParser = IpAddressParser(25)

        @JvmField
        public val INSTANCE_26: IpAddressParser = IpAddressParser(26)

        @JvmField
        public val INSTANCE_27: IpAddressParser = IpAddressParser(27)

        @JvmField
        public val NEVER_EQUAL_POLICY: IpAddressParser = IpAddressParser(28)

        @JvmField
        public val INSTANCE_29: IpAddressParser = IpAddressParser(29)

        @JvmStatic
        public fun normalizeAddress(address: String): String? {
            // The address is lowercased before parsing; null is returned for any text that is
            // neither IPv4 nor IPv6, and IPv6 comes back in compressed form, so
            // "2001:0DB8:0:0:0:0:0:1" becomes "2001:db8::1".
            val lowercase = address.lowercase(Locale.ROOT)
            val parsed = parseAddress(lowercase) ?: return null
            return formatAddress(parsed.bytes)
        }

        /** Normalizes "address[/prefix]"; with [requirePrefix] the prefix part must be present. */
        @JvmStatic
        public fun normalizeCidr(cidr: String, requirePrefix: Boolean): String? {
            val normalized = cidr.trim().lowercase(Locale.ROOT)
            val parts = normalized.split('/')
            // Only zero or one slash is accepted; with requirePrefix true a bare address is
            // refused. The address part is trimmed again by parseAddress, so spaces before the
            // slash are tolerated.
            if ((parts.size == 1 || parts.size == 2) && (!requirePrefix || parts.size == 2)) {
                val address = parseAddress(parts[0])
                if (address != null) {
                    val bytes = address.bytes
                    val prefixLength: Int
                    if (parts.size != 1) {
                        val prefix = parts[1]
                        if (prefix.length == 0) {
                            return null
                        }
                        // The prefix is checked for digits by hand, so signs such as "+8" or "-1"
                        // that toInt would accept are refused here.
                        for (c in prefix) {
                            if (c < '0' || c > '9') {
                                return null
                            }
                        }
                        // Capping the prefix at three digits keeps toInt far from overflow; the
                        // real limit is checked on the next step.
                        if (prefix.length > 3) {
                            return null
                        }
                        prefixLength = prefix.toInt()
                        // The prefix may not exceed the address width: 32 for IPv4, 128 for IPv6.
                        // Leading zeros such as "08" still pass and are printed back as 8.
                        if (prefixLength > bytes.size * 8) {
                            return null
                        }
                    } else {
                        prefixLength = bytes.size * 8
                    }
                    val masked = formatAddress(applyPrefixMask(prefixLength, bytes))
                    return StringBuilder(masked).append("/").append(prefixLength).toString()
                }
            }
            return null
        }

        /** Returns a copy of [bytes] with every bit after the first [prefixLength] bits cleared. */
        @JvmStatic
        public fun applyPrefixMask(prefixLength: Int, bytes: ByteArray): ByteArray {
            val masked = bytes.copyOf()
            // Precondition: prefixLength lies between 0 and bytes.size * 8. Whole bytes are kept
            // up to index, at most one byte is partly masked, and the rest are zeroed.
            var index = prefixLength / 8
            val remainingBits = prefixLength % 8
            if (remainingBits > 0) {
                masked[index] = ((255 shl (8 - remainingBits)) and masked[index].toInt()).toByte()
                index++
            }
            // When prefixLength equals the full width, index already equals the size and nothing
            // is cleared.
            while (index < masked.size) {
                masked[index] = 0
                index++
            }
            return masked
        }

        @JvmStatic
        public fun parseCidr(cidr: String): AddressPrefix? {
            // Requiring the prefix means the normalized text always contains a slash, and its
            // address part is already masked and canonical.
            val normalized = normalizeCidr(cidr, true) ?: return null
            val slashIndex = normalized.indexOf('/')
            // The canonical address text is parsed again to get its bytes; this cannot fail for
            // text that normalizeCidr produced.
            val address = parseAddress(if (slashIndex == -1) normalized else normalized.substring(0, slashIndex))
                ?: return null
            // substringAfter returns "" when no slash exists, and toIntOrNull turns that into
            // null.
            val prefixLength = normalized.substringAfter('/', "").toIntOrNull() ?: return null
            return AddressPrefix(address, prefixLength)
        }

        @JvmStatic
        public fun parseAddress(address: String): IpAddress? {
            // Blank text is refused. IPv4 is tried first, so a dotted quad never reaches the IPv6
            // parser, and the result carries either 4 or 16 bytes.
            val trimmed = address.trim()
            if (trimmed.length != 0) {
                val ipv4 = parseIpv4(trimmed)
                if (ipv4 != null) {
                    val result = IpAddress()
                    result.bytes = ipv4
                    return result
                }
                val ipv6 = parseIpv6(trimmed)
                if (ipv6 != null) {
                    val result = IpAddress()
                    result.bytes = ipv6
                    return result
                }
            }
            return null
        }

        /** Parses colon-separated hex groups; a dotted IPv4 tail counts as two groups. */
        @JvmStatic
        public fun parseHexGroups(text: String): List<Int>? {
            // An empty side of "::" counts as zero groups, which is how "::1" and "1::" get an
            // empty head or tail.
            if (text.length == 0) {
                return emptyList()
            }
            val parts = text.split(':')
            val groups = ArrayList<Int>()
            var index = 0
            for (part in parts) {
                if (part.contains('.')) {
                    if (index != parts.size - 1) {
                        return null
                    }
                    val bytes = parseIpv4(part) ?: return null
                    groups.add(((bytes[0].toInt() and 0xff) shl 8) or (bytes[1].toInt() and 0xff))
                    groups.add((bytes[3].toInt() and 0xff) or ((bytes[2].toInt() and 0xff) shl 8))
                } else {
                    // An empty group, as in ":1" or "1:::", or a group of more than four hex
                    // digits is refused, so each group stays within 0 to 65535.
                    if (part.length == 0 || part.length > 4) {
                        return null
                    }
                    groups.add(part.toInt(16))
                }
                index++
            }
            return groups
        }

        @JvmStatic
        public fun parseIpv4(text: String): ByteArray? {
            // Exactly four dot-separated parts are needed, each 1 to 3 decimal digits; "1.2.3" and
            // "1.2.3.4.5" both give null.
            val parts = text.split('.')
            if (parts.size == 4) {
                val bytes = ByteArray(4)
                var index = 0
                for (part in parts) {
                    if (part.length == 0 || part.length > 3) {
                        return null
                    }
                    for (c in part) {
                        if (c < '0' || c > '9') {
                            return null
                        }
                    }
                    // Leading zeros are rejected.
                    if (part.length > 1 && part[0] == '0') {
                        return null
                    }
                    // Values above 255 are refused; values from 128 to 255 are stored as negative
                    // bytes, so 200 becomes -56, and formatting masks them back to unsigned.
                    val value = part.toInt()
                    if (value > 255) {
                        return null
                    }
                    bytes[index] = value.toByte()
                    index++
                }
                return bytes
            }
            return null
        }

        @JvmStatic
        public fun parseIpv6(text: String): ByteArray? {
            // Forty-five characters is the longest IPv6 text, including one with a dotted IPv4
            // tail; longer input and any character other than hex digits, ':' and '.' are refused.
            if (text.length != 0 && text.length <= 45) {
                for (c in text) {
                    if ((c < '0' || c > '9') && (c < 'a' || c > 'f') && (c < 'A' || c > 'F') && c != ':' && c != '.') {
                        return null
                    }
                }
                val doubleColon = text.indexOf("::")
                // Searching again from one past the first "::" also catches ":::", so at most one
                // compression marker is allowed.
                if (doubleColon >= 0 && text.indexOf("::", doubleColon + 1) >= 0) {
                    return null
                }
                val head: String
                val tail: String
                // The head is the text before "::" and the tail is the text after it; without "::"
                // the whole text is the head and must hold all eight groups.
                if (doubleColon >= 0) {
                    head = text.substring(0, doubleColon)
                    tail = text.substring(doubleColon + 2)
                } else {
                    head = text
                    tail = ""
                }
                val headGroups = parseHexGroups(head) ?: return null
                val tailGroups: List<Int>
                if (doubleColon >= 0) {
                    tailGroups = parseHexGroups(tail) ?: return null
                } else {
                    tailGroups = emptyList()
                }
                val total = tailGroups.size + headGroups.size
                // Without "::" exactly eight groups are required; with "::" at most seven, so the
                // marker always stands for at least one zero group.
                if (doubleColon < 0 && total != 8 || doubleColon >= 0 && total > 7) {
                    return null
                }
                // "::" stands for the missing zero groups.
                val groups = ArrayList<Int>(8)
                groups.addAll(headGroups)
                // For "2001:db8::1" the head has 2 groups and the tail has 1, so 5 zero groups are
                // inserted between them.
                val missing = 8 - total
                for (i in 0 until missing) {
                    groups.add(0)
                }
                groups.addAll(tailGroups)
                val bytes = ByteArray(16)
                var index = 0
                for (group in groups) {
                    // Each 16-bit group is written big-endian: the high byte first, then the low
                    // byte.
                    bytes[index * 2] = (group shr 8).toByte()
                    bytes[index * 2 + 1] = group.toByte()
                    index++
                }
                return bytes
            }
            return null
        }

        @JvmStatic
        public fun formatAddress(bytes: ByteArray): String? {
            // The IPv4 form is dotted decimal, with each byte masked to 0 to 255 so negative bytes
            // print correctly.
            if (bytes.size == 4) {
                val builder = StringBuilder()
                builder.append("")
                var count = 0
                for (b in bytes) {
                    if (++count > 1) {
                        builder.append(".")
                    }
                    builder.append((b.toInt() and 0xff).toString())
                }
                builder.append("")
                return builder.toString()
            }
            if (bytes.size == 16) {
                val groups = IntArray(8)
                for (i in 0 until 8) {
                    // Byte pairs are rebuilt into big-endian 16-bit groups, which mirrors the
                    // packing in parseIpv6.
                    groups[i] = (bytes[i * 2 + 1].toInt() and 0xff) or ((bytes[i * 2].toInt() and 0xff) shl 8)
                }
                // Find the longest run of zero groups to compress as "::".
                var compressStart = -1
                var runLength = 0
                var bestLength = 0
                var runStart = -1
                var bestStart = -1
                // The scan tracks the current zero run in runStart and runLength, and the longest
                // finished run in bestStart and bestLength. A run replaces the best only when it
                // is strictly longer, so among equal runs the earliest wins.
                for (i in 0 until 8) {
                    if (groups[i] == 0) {
                        if (runStart < 0) {
                            runLength = 1
                            runStart = i
                        } else {
                            runLength++
                        }
                    } else if (runStart >= 0) {
                        if (runLength > bestLength) {
                            bestLength = runLength
                        } else {
                            // A finished run that is not longer leaves bestStart unchanged;
                            // runLength is reset when the next run begins.
                            runStart = bestStart
                        }
                        bestStart = runStart
                        runStart = -1
                    }
                }
                // A trailing run is kept only if it is strictly longer than the best finished run.
                // Otherwise, or when the groups end in a nonzero group, the best finished run is
                // used.
                if (runStart < 0 || runLength <= bestLength) {
                    runLength = bestLength
                    runStart = bestStart
                }
                // A single zero group is never compressed, so 2001:db8:0:1:1:1:1:1 keeps its
                // ":0:".
                if (runLength >= 2) {
                    compressStart = runStart
                }
                val builder = StringBuilder()
                for (i in 0 until 8) {
                    // Groups inside the compressed run are skipped and write one ':' at its start.
                    // Together with the ':' written before the next group, this forms "::", so
                    // 2001:db8:0:0:0:0:0:1 prints as "2001:db8::1".
                    if (compressStart >= 0 && i >= compressStart && i < compressStart + runLength) {
                        if (i == compressStart) {
                            builder.append(':')
                        }
                    } else {
                        if (i != 0) {
                            builder.append(':')
                        }
                        // IPv4-compatible and IPv4-mapped addresses end in dotted form.
                        if (i == 6 && compressStart == 0 && (runLength == 6 || runLength == 5 && groups[5] == 65535)) {
                            builder.append(formatAddress(bytes.copyOfRange(12, 16)))
                            break
                        }
                        builder.append(Integer.toHexString(groups[i]))
                    }
                }
                // A run that reaches the last group needs a closing ':', which makes all-zero
                // bytes print as "::" and 1:0:0:0:0:0:0:0 print as "1::".
                if (compressStart >= 0 && compressStart + runLength == 8) {
                    builder.append(':')
                }
                return builder.toString()
            }
            // Only 4-byte and 16-byte arrays can be formatted; any other length throws
            // IllegalArgumentException.
            throw IllegalArgumentException("Failed requirement.")
        }
    }
}
