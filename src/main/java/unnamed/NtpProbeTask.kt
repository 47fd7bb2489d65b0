/*
 * Picks a fixed NTP provider by index and passes it to the prober.
 */
package unnamed

internal class NtpProbeTask(
	private val prober: Measurer,
	private val providerIndex: Byte,
) {
	/**
	 * Any index other than 0, 1 or 2, including negatives, selects the last provider.
	 */
	suspend operator fun invoke() = when (providerIndex.toInt()) {
		0 -> prober("Cloudflare", listOf("162.159.200.1", "2606:4700:f1::1"))
		1 -> prober("Google", listOf("216.239.35.0", "2001:4860:4806::"))
		2 -> prober("Alibaba", host = "ntp.aliyun.com")
		else -> prober("Tencent", host = "ntp.tencent.com")
	}
}
