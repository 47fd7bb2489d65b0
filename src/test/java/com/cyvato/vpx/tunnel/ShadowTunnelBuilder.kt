package com.cyvato.vpx.tunnel

import android.net.IpPrefix
import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * VpnService.Builder for tests: Robolectric has no VPN interface, and the real builder parses
 * addresses with Android-only InetAddress methods and asks the system for packages. Addresses,
 * routes, DNS and app lists are recorded, and establish() hands out a read-write descriptor of [tunFile] (null while unset,
 * as when Android refuses the interface).
 */
@Implements(VpnService.Builder::class)
class ShadowTunnelBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder

    @Implementation
    protected fun addAddress(address: String, prefixLength: Int): VpnService.Builder = record("address $address/$prefixLength")

    @Implementation
    protected fun addRoute(address: String, prefixLength: Int): VpnService.Builder = record("route $address/$prefixLength")

    @Implementation
    protected fun excludeRoute(prefix: IpPrefix): VpnService.Builder = record("exclude $prefix")

    @Implementation
    protected fun addDnsServer(address: String): VpnService.Builder = record("dns $address")

    @Implementation
    protected fun addAllowedApplication(packageName: String): VpnService.Builder = record("allow $packageName")

    @Implementation
    protected fun addDisallowedApplication(packageName: String): VpnService.Builder = record("disallow $packageName")

    @Implementation
    protected fun establish(): ParcelFileDescriptor? {
        val file = ParcelFileDescriptor.open(tunFile ?: return null, ParcelFileDescriptor.MODE_READ_WRITE)
        // The platform's detachFd needs Android's libcore; this one takes the descriptor number
        // from the Java file, which then no longer closes it.
        return object : ParcelFileDescriptor(file) {
            override fun detachFd(): Int {
                val descriptor = file.fileDescriptor
                val fd = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }
                FileDescriptor::class.java.getDeclaredMethod("unregisterCleanup").apply { isAccessible = true }.invoke(descriptor)
                return fd.getInt(descriptor).also { fd.setInt(descriptor, -1) }
            }
        }
    }

    private fun record(setting: String): VpnService.Builder {
        settings.add(setting)
        return builder
    }

    companion object {
        @JvmStatic
        @Volatile
        var tunFile: File? = null

        @JvmStatic
        val settings: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    }
}
