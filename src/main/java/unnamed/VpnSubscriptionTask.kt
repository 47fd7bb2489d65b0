/*
 * Runs one of two coroutine bodies, picked by variant, as a state machine: invoke builds a fresh
 * copy through create, then drives it with invokeSuspend, which stores in label where to resume
 * after each suspending call. Variant 0 asks a Measurer to query one socket address and sends the
 * answer into a SendChannel. Variant 1 resolves a host or a list of names into at most four
 * addresses on port 123. It then probes them inside a coroutineScope and wraps a measured offset
 * into a TimeSample. The suppression lets the file call internal standard-library members such as
 * collectionSizeOrDefault.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "UNCHECKED_CAST")

package unnamed

import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope

/**
 * Suspend lambda shared by several call sites: [variant] selects the body that runs,
 * [label] records where a suspended body resumes, and the spill fields keep its locals.
 */
internal class VpnSubscriptionTask(
    @JvmField val captured: Any?,
    completion: Continuation<Any?>?,
    @JvmField val variant: Byte,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Resume point of the running body. It is 0 before the first step and then the number of the
     * last suspending call; a value the body does not expect makes invokeSuspend throw
     * IllegalStateException.
     */
    @JvmField
    var label: Byte = 0

    /**
     * Variant 0 keeps its channel here only while the query is suspended and clears it before
     * sending. Variant 1 holds the host to look up here, which may be null.
     */
    @JvmField
    var first: Any? = null

    /**
     * For variant 0 this is the SendChannel; for variant 1 it is the list of names resolved when
     * the host is null.
     */
    @JvmField
    var second: Any? = null

    /**
     * The Measurer that both variants work with.
     */
    @JvmField
    var third: Any? = null

    /**
     * Form used by variant 1, which needs all three spill fields.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        captured: Any?,
        completion: Continuation<Any?>?,
        variant: Byte,
    ) : this(captured, completion, variant) {
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(
        third: Any?,
        captured: Any?,
        completion: Continuation<Any?>?,
        variant: Byte,
    ) : this(captured, completion, variant) {
        this.third = third
    }

    /**
     * Form used by variant 0, which copies its channel and Measurer.
     */
    constructor(
        second: Any?,
        third: Any?,
        captured: Any?,
        completion: Continuation<Any?>?,
        variant: Byte,
    ) : this(captured, completion, variant) {
        this.second = second
        this.third = third
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        when (variant.toInt()) {
            0 -> {
                val scope = p1 as CoroutineScope?
                return (create(p2 as Continuation<Any?>?, scope) as VpnSubscriptionTask).invokeSuspend(Result.success(unit))
            }
            1 -> {
                val scope = p1 as CoroutineScope?
                return (create(p2 as Continuation<Any?>?, scope) as VpnSubscriptionTask).invokeSuspend(Result.success(unit))
            }
            else -> {
                // Variants 2-16 are not built: their bodies wait, unchanged, in
                // VpnSubscriptionTaskRest.kt (see the README); no built caller creates them, and they
                // run nothing here.
                return unit
            }
        }
    }

    /**
     * Returns a new instance rather than this, so each start gets its own label and spill fields.
     * The value argument, the scope, is not kept by either variant.
     */
    fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        val captured = this.captured
        when (variant.toInt()) {
            0 -> return VpnSubscriptionTask(
                second as SendChannel<Any?>?,
                third as Measurer?,
                captured as InetSocketAddress?,
                completion,
                0,
            )
            1 -> return VpnSubscriptionTask(
                first as String?,
                second as List<*>?,
                third as Measurer?,
                captured as String?,
                completion,
                1,
            )
            else -> return VpnSubscriptionTask(captured, completion, variant)
        }
    }

    /** The library starts a launched or called lambda here: the value is the receiver, the scope. */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        create(completion as Continuation<Any?>, value) as Continuation<Unit>

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val unit = Unit
        val captured = this.captured
        when (variant.toInt()) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                val sink: SendChannel<Any?>
                val response: Any?
                when (label.toInt()) {
                    0 -> {
                        result.getOrThrow()
                        sink = second as SendChannel<Any?>
                        val client = third as Measurer
                        val address = captured as InetSocketAddress?
                        first = sink
                        label = 1
                        // Starts query directly on this continuation, and a null captured address
                        // throws NullPointerException here. If the call returns a value instead of
                        // COROUTINE_SUSPENDED, the body falls through and sends it at once.
                        response = (client::query).startCoroutineUninterceptedOrReturn(address!!, this)
                        if (response === suspended) return suspended
                    }
                    1 -> {
                        // On resume the channel comes back from first, since locals are lost once
                        // the method has returned COROUTINE_SUSPENDED.
                        sink = first as SendChannel<Any?>
                        result.getOrThrow()
                        response = result.getOrThrow()
                    }
                    2 -> {
                        result.getOrThrow()
                        return unit
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // Clearing first drops the channel reference before the send. The send resumes at
                // label 2, which only returns Unit.
                first = null
                label = 2
                // A send that completes without suspending ends the body with Unit right away.
                if ((sink::send).startCoroutineUninterceptedOrReturn(response, this) !== suspended) return unit
                return suspended
            }
            1 -> {
                val client = third as Measurer
                val suspended = COROUTINE_SUSPENDED
                val b = label.toInt()
                val measured: Any?
                if (b == 2) {
                    result.getOrThrow()
                    measured = result.getOrThrow()
                } else {
                    val addresses: List<*>
                    when (b) {
                        0 -> {
                            result.getOrThrow()
                            val host = first as String?
                            if (host == null) {
                                val names = second as List<*>
                                // collectionSizeOrDefault gives the collection size as the initial
                                // capacity, or 10 for an Iterable of unknown size.
                                val resolved = ArrayList<Any?>(names.collectionSizeOrDefault(10))
                                addresses = resolved
                                for (name in names) {
                                    resolved.add(InetAddress.getByName(name as String?))
                                }
                            } else {
                                val resolver = client.sampler
                                label = 1
                                // The sampler of the Measurer is called with the host and must
                                // yield a list of InetAddress. If it suspends, the list arrives
                                // later through result at label 1.
                                val lookup = (resolver::invoke).startCoroutineUninterceptedOrReturn(host, this)
                                if (lookup === suspended) return suspended
                                addresses = lookup as List<*>
                            }
                        }
                        1 -> {
                            result.getOrThrow()
                            addresses = result.getOrThrow() as List<*>
                        }
                        else -> {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                    }
                    // Duplicates are dropped before the cap, so [a, b, a, c, d, e] becomes [a, b,
                    // c, d] and four servers are built. An empty list gives no servers.
                    val candidates: Iterable<*> = addresses.distinct().take(4)
                    val servers = ArrayList<Any?>(candidates.collectionSizeOrDefault(10))
                    for (address in candidates) {
                        // NTP servers listen on port 123
                        servers.add(InetSocketAddress(address as InetAddress?, 123))
                    }
                    label = 2
                    // The probe runs inside its own coroutineScope, so it finishes only when every
                    // child it starts is done. Its result resumes this body at label 2.
                    measured = (suspend { coroutineScope(ProbeAddresses(servers as ArrayList<InetSocketAddress>, client)) })
                        .startCoroutineUninterceptedOrReturn(this)
                    if (measured === suspended) return suspended
                }
                // A null offset means no measurement came back, and the body returns null instead
                // of a sample.
                val offset = measured as Double?
                if (offset != null) {
                    val name = captured as String
                    val doubleValue = offset.toDouble()
                    // The sample records the captured name as its source, together with the
                    // measured offset.
                    val sample = TimeSample()
                    sample.source = name
                    sample.offset = doubleValue
                    return sample
                }
                return null
            }
            else -> return unit
        }
    }
}
