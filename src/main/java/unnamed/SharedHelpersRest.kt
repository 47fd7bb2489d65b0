package unnamed

import android.app.ActivityManager
import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.os.PowerManager
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import com.cyvato.vpx.R
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object SharedHelpersRest {
    val composableLambda1 = ComposableLambda(-1362250894, false, BackgroundActivityLambda(19.toByte()))
    val composableLambda2 = ComposableLambda(1603929222, false, StaticComposableLambda(27.toByte()))
    val composableLambda3 = ComposableLambda(1797108361, false, SharedComposableLambda(20.toByte()))

    fun addListTo(builder: JsonMapBuilder, key: String, value: Callback1) {
        val list = JsonListBuilder()
        // A fresh list is installed before the block runs, so entries never carry over between
        // calls.
        list.items = ArrayList()
        value.invoke(list)
        builder.put(JsonList().also { userValue -> userValue.content = list.items }, key)
    }

    fun bindCloseable(owner: ViewModelBase, registry: SavedStateRegistry, lifecycle: LifecycleRegistry) {
        val autoCloseable = owner.closeables?.run {
            // The tagged closeable is read under the owner's own lock, the same lock used for its
            // keyed map.
            synchronized(this.lock) {
                this.keyed["androidx.lifecycle.savedstate.vm.tag"] as AutoCloseable?
            }
        }

        // Nothing is done when no controller is stored under the tag, or when the controller was
        // already attached by an earlier call.
        val controller = autoCloseable as SavedStateController? ?: return
        if (controller.attached) return
        controller.attach(registry, lifecycle)
        val cStart = lifecycle.currentState
        // Recreation is scheduled at once when the lifecycle is INITIALIZED or already at least
        // STARTED. In between, an observer performs it later.
        if (cStart == LifecycleState.INITIALIZED || cStart.compareTo(LifecycleState.STARTED) >= 0) {
            registry.scheduleRecreation()
        } else {
            lifecycle.addObserver(RecreateObserver(1.toByte()).also { userValue ->
                userValue.lifecycle = lifecycle
                userValue.registry = registry
            })
        }
    }

    // Applies the block to a builder of the current list and retries while a concurrent write wins.
    fun retryUntilValid(stateList: StateList, block: Callback1): Boolean {
        // The block may run more than once: when another writer bumps the modification count
        // between the read and the write, its result is discarded and the block runs again on a
        // fresh builder. Only the outcome of the final run is returned, so the block should not
        // have side effects that cannot be repeated.
        while (true) {
            var attempt: Int
            var flowDataHolder: PersistentItems
            synchronized(lock) {
                val record = SnapshotSupport.current(stateList.firstRecord) as StateListRecord
                attempt = record.modification
                flowDataHolder = record.list
            }
            val flowData = flowDataHolder.builder()

            val validation = block.invoke(flowData)
            val flowDataAfter = flowData.build()
            // An unchanged list skips the write entirely, so a block that only reads never touches
            // the snapshot or notifies observers.
            if (flowDataAfter != flowDataHolder) {
                val snapshot: Snapshot
                val updated: Boolean
                synchronized(SnapshotSupport.lock) {
                    snapshot = SnapshotSupport.currentSnapshot()
                    updated = tryUpdateState(
                        SnapshotSupport.writableRecord(stateList.firstRecord, stateList, snapshot) as StateListRecord,
                        attempt,
                        flowDataAfter,
                        true
                    )
                }
                // Observers are notified after every write attempt, even a failed one, before the
                // loop decides whether to retry.
                SnapshotSupport.notifyWrite(snapshot, stateList)
                if (!updated) {
                    continue
                }
            }
            return validation as Boolean
        }
    }

    fun tryUpdateState(record: StateListRecord, expectedModification: Int, newList: PersistentItems, structural: Boolean): Boolean {
        // Compare-and-set on the modification counter. The new list is stored only if nobody has
        // written since `expectedModification` was read. For example, a read at 5 succeeds only
        // while the record still holds 5, and leaves it at 6.
        synchronized(lock) {
            val modification = record.modification
            if (modification == expectedModification) {
                record.list = newList
                // Only structural writes advance `structuralChange`, which `getIntField` reports;
                // every successful write advances `modification`.
                if (structural)
                    record.structuralChange++
                record.modification = modification + 1
                return true
            }
            return false
        }
    }

    fun createModifier(
        modifier: UiModifier,
        value: Boolean,
        interactionSource: InteractionSource,
        enabled: Boolean,
        role: SemanticRole,
        onValueChange: Callback1
    ): UiModifier {
        val element = ToggleableElement()
        element.value = value
        element.interactionSource = interactionSource
        element.enabled = enabled
        element.role = role
        element.onValueChange = onValueChange
        return modifier.then(element)
    }

    fun createSizeSpec(value: Float): AnimatedValue {
        return AnimatedValue(value, TypeConverters.floatConverter, 0.01f, 8)
    }

    fun createLayoutNode(
        state: TriState,
        indication: IndicationFactory?,
        enabled: Boolean,
        role: SemanticRole,
        onClick: Callback0
    ): UiModifier {
        if (indication != null) {
            return TriStateToggleableElement(state, null, indication, enabled, role, onClick)
        }
        if (indication == null) {
            return TriStateToggleableElement(state, null, null, enabled, role, onClick)
        }
        val value = TriStateToggleableComposed()
        value.indication = indication
        value.state = state
        value.enabled = enabled
        value.role = role
        value.onClick = onClick
        return UiHelpers.composedWith(EmptyModifier.INSTANCE, value)
    }

    fun withStoredScope(modifier: UiModifier, source: InteractionSource): UiModifier {
        val value = InteractionElement()
        value.source = source
        return modifier.then(value)
    }

    fun getIntField(stateList: StateList): Int {
        return (SnapshotSupport.current(stateList.firstRecord) as StateListRecord).structuralChange
    }

    fun getInfoHolder(stateList: StateList): StateListRecord {
        return SnapshotSupport.readable(stateList.firstRecord, stateList) as StateListRecord
    }

    fun replaceIfEmpty(element: TaskContextElement, context: TaskContext): TaskContext {
        // An empty context is replaced by the element alone. Otherwise the element is folded into
        // the existing context.
        return if (context === EmptyTaskContext.INSTANCE)
            element
        else
            context.foldElements(ContextFoldLambda(3.toByte()), element) as TaskContext
    }

    fun asCancellable(executor: Executor): TaskDispatcher {
        val value = ExecutorDispatcher()
        value.executor = executor
        try {
            (executor as? ScheduledThreadPoolExecutor)?.let { scheduledExec ->
                val method = ExecutorReflection.removeOnCancelMethod
                if (method != null) {
                    method.invoke(scheduledExec, true)
                }
            }
        } catch (_: Throwable) {
        }
        return value
    }

    // Suspends until the calling coroutine is cancelled.
    suspend fun waitForCoroutine() {
        // No resume is ever scheduled, so only cancellation ends the suspension and the line after
        // it is never reached normally.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val task = CancellableTask(1, ContinuationUtils.intercepted(continuation))
            task.initCancellability()
            task.getResult()
        }
        ErrorHelpers.nothingValue()
    }

    fun buildCheckIcon(): ImageVector {
        // The icon is built on the first call and cached, and later calls return the same
        // instance.
        val cached = checkIcon
        if (cached != null) {
            return cached
        }
        val builder = VectorBuilder("Filled.Check", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val brush = SolidBrush(ColorUtils.defaultColor)
        val list = ArrayList<PathNode>(32).also { userValue ->
            userValue.add(MoveToNode(9.0f, 16.17f))
            userValue.add(LineToNode(4.83f, 12.0f))
            userValue.add(RelativeLineToNode(-1.42f, 1.41f))
            userValue.add(LineToNode(9.0f, 19.0f))
            userValue.add(LineToNode(21.0f, 7.0f))
            userValue.add(RelativeLineToNode(-1.41f, -1.41f))
            userValue.add(CloseNode.INSTANCE)
        }

        VectorBuilder.addPath(builder, list, brush)
        val built = builder.build()
        checkIcon = built
        return built
    }

    fun createEncoderProfiles(cameraId: String, source: CameraSource): EncoderProfilesAdapter {
        val quirks = source.quirks()
        val profiles = EncoderProfilesAdapter().also { profiles ->
            profiles.cameraId = cameraId
            profiles.cameraQuirks = quirks
            profiles.profilesCache = LinkedHashMap()
        }

        // A non-numeric camera id is logged and leaves `hasIntCameraId` false with `intCameraId`
        // -1, instead of failing creation.
        var parsedId: Int
        var isInteger: Boolean
        try {
            parsedId = Integer.parseInt(cameraId)
            isInteger = true
        } catch (ignored: NumberFormatException) {
            Logger.warn(
                "EncoderProfilesProviderAdapter",
                "Camera id is not an integer:  ${profiles.cameraId}, unable to create EncoderProfilesProviderAdapter."
            )
            isInteger = false
            parsedId = -1
        }

        profiles.hasIntCameraId = isInteger
        profiles.intCameraId = parsedId
        return profiles
    }

    fun BackgroundActivityRow(changedFlags: Int, composer: Composer) {
        composer.startRestartGroup(-775200069)
        if (composer.shouldExecute(changedFlags and 1, changedFlags != 0)) {
            val context = composer.consume(AndroidLocals.localContext) as Context
            val empty = ComposerEmpty.marker
            var remembered = composer.rememberedValue()
            if (remembered === empty) {
                // The restriction is read once when first remembered. Afterwards it is refreshed
                // by the ON_RESUME callback below, so returning from system settings updates the
                // row.
                remembered = CoreUtils.stateOf(getBackgroundRestriction(context))
                composer.updateRememberedValue(remembered)
            }
            val restrictionValue = remembered as MutableValue
            var promptInit = composer.rememberedValue()
            if (promptInit === empty) {
                promptInit = StateInitLambda(8.toByte())
                composer.updateRememberedValue(promptInit)
            }
            val isPrompted = SaveableUtils.rememberSaved(arrayOf<Any>(), promptInit as Callback0, composer) as MutableValue
            var showInit = composer.rememberedValue()
            if (showInit === empty) {
                showInit = StateInitLambda(9.toByte())
                composer.updateRememberedValue(showInit)
            }
            val showPrompt = SaveableUtils.rememberSaved(arrayOf<Any>(), showInit as Callback0, composer) as MutableValue
            val ownerIn = LifecycleEvent.ON_RESUME
            val contextChanged = composer.changedInstance(context)
            var refresh = composer.rememberedValue()
            // The refresh callback is rebuilt whenever the context instance changes, so it never
            // writes through a stale context.
            if (contextChanged || refresh === empty) {
                val value = RestrictionRefreshLambda(0.toByte())
                value.context = context
                value.restrictionState = restrictionValue
                refresh = value
                composer.updateRememberedValue(refresh)
            }
            LifecycleEffects.onEvent(ownerIn, null, refresh as Callback0, composer, 6)
            val rowTitle = ComposeResources.stringResource(R.string.background_activity, composer)
            var icon = IconCache.batteryFull
            // The battery icon is built once and kept in `IconCache`, so later compositions reuse
            // it.
            if (icon == null) {
                val iconBuilder = VectorBuilder("Outlined.BatteryFull", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val brush = SolidBrush(ColorUtils.defaultColor)
                val path = PathBuilder()
                path.moveTo(15.67f, 4.0f)
                path.horizontalTo(14.0f)
                path.verticalTo(2.0f)
                path.horizontalBy(-4.0f)
                path.verticalBy(2.0f)
                path.horizontalTo(8.33f)
                path.curveTo(7.6f, 4.0f, 7.0f, 4.6f, 7.0f, 5.33f)
                path.verticalBy(15.33f)
                path.curveTo(7.0f, 21.4f, 7.6f, 22.0f, 8.33f, 22.0f)
                path.horizontalBy(7.33f)
                path.curveBy(0.74f, 0.0f, 1.34f, -0.6f, 1.34f, -1.33f)
                path.verticalTo(5.33f)
                path.curveTo(17.0f, 4.6f, 16.4f, 4.0f, 15.67f, 4.0f)
                path.close()
                VectorBuilder.addPath(iconBuilder, path.nodes, brush)
                icon = iconBuilder.build()
                IconCache.batteryFull = icon
            }
            val summary = ComposeResources.stringResource((restrictionValue.value as BackgroundRestriction).labelRes, composer)
            val changed = composer.changed(showPrompt) or composer.changed(isPrompted)
            var onClick = composer.rememberedValue()
            if (changed || onClick === empty) {
                val value = RestrictionClickLambda(0.toByte())
                value.showPrompt = showPrompt
                value.isPrompted = isPrompted
                onClick = value
                composer.updateRememberedValue(onClick)
            }
            SettingsRows.iconRow(rowTitle, icon, summary, false, onClick as Callback0, composer, 0, 8)
            // The dialog is composed only while `isPrompted` is true. The empty group in the other
            // branch keeps the group structure stable.
            if (isPrompted.value as Boolean) {
                composer.startReplaceGroup(54605008)
                val promptChanged = composer.changed(isPrompted)
                var onDismiss = composer.rememberedValue()
                if (promptChanged || onDismiss === empty) {
                    val value = DismissLambda(10.toByte())
                    value.state = isPrompted
                    onDismiss = value
                    composer.updateRememberedValue(onDismiss)
                }
                val dismiss = onDismiss as Callback0
                val confirm = ConfirmLambda(3.toByte())
                confirm.context = context
                confirm.dialogState = isPrompted
                confirm.promptState = showPrompt
                val confirmButton = ComposableLambdas.remember(231158734, confirm, composer)
                val dismissPart = DialogPartLambda(7.toByte())
                dismissPart.state = isPrompted
                val dismissButton = ComposableLambdas.remember(906318860, dismissPart, composer)
                val dialogTitle = DialogContents.title
                val textPart = DialogPartLambda(8.toByte())
                textPart.state = showPrompt
                UiHelpers.alertDialog(
                    dismiss,
                    confirmButton,
                    null,
                    dismissButton,
                    dialogTitle,
                    ComposableLambdas.remember(-228424599, textPart, composer),
                    null,
                    0L,
                    0L,
                    0L,
                    0L,
                    null,
                    composer,
                    1772592,
                    16276
                )
                composer.endGroup(false)
            } else {
                composer.startReplaceGroup(55457415)
                composer.endGroup(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateBlock = BackgroundActivityLambda(0.toByte())
        }
    }

    fun createDensity(context: Context): ScaledDensity {
        val fontScale = context.resources.configuration.fontScale
        val density = context.resources.displayMetrics.density
        var converter = FontScaleConverters.forScale(fontScale)
        // A font scale with no predefined converter falls back to a linear one that multiplies by
        // the scale.
        if (converter == null) {
            val linear = LinearFontScaleConverter()
            linear.scale = fontScale
            converter = linear
        }
        val result = ScaledDensity()
        result.density = density
        result.fontScale = fontScale
        result.converter = converter
        return result
    }

    fun getBackgroundRestriction(context: Context): BackgroundRestriction {
        val activityManager = context.getSystemService(ActivityManager::class.java)
        // A background restriction takes priority over a battery-optimization exemption.
        if (activityManager != null && activityManager.isBackgroundRestricted) {
            return BackgroundRestriction.RESTRICTED
        }
        val powerManager = context.getSystemService(PowerManager::class.java)
        // When no PowerManager is available, the result is MANAGED.
        val ignored = powerManager?.isIgnoringBatteryOptimizations(context.packageName) ?: false
        return if (ignored) BackgroundRestriction.EXEMPT else BackgroundRestriction.MANAGED
    }

    fun calculateAlignmentLine(node: PlaceableNode, line: AlignmentGuide): Int {
        val child = node.child()
        if (child == null) {
            LayoutErrors.illegalState("Child of $node cannot be null when calculating alignment line")
        }
        if (node.measureResult().alignmentLines().containsKey(line)) {
            val position = node.measureResult().alignmentLines()[line] as Int?
            if (position != null) {
                return position
            }
        } else {
            val offset = child!!.alignmentOf(line)
            // `Int.MIN_VALUE` means the child has no value for this line. It is also the result
            // when the measured result maps the line to null.
            if (offset != Int.MIN_VALUE) {
                // Both placing flags are set only for the duration of `replace()` and are cleared
                // before returning.
                child.placingAsChild = true
                node.placingChild = true
                node.replace()
                child.placingAsChild = false
                node.placingChild = false
                // The child position is packed as two 32-bit halves. A HorizontalGuide takes the
                // low half and any other guide takes the high half. For example, with high half
                // 10, low half 20 and a child offset of 5, a HorizontalGuide yields 25.
                return offset + (if (line is HorizontalGuide) child.position() and 0xffffffffL else child.position() shr 32).toInt()
            }
        }
        return Int.MIN_VALUE
    }

    fun newWorkerPool(daemon: Boolean): ExecutorService {
        val factory = PoolThreadFactory()
        factory.daemon = daemon
        factory.counter = AtomicInteger(0)
        // Pool size is the processor count minus one, clamped to between 2 and 4. For example, 8
        // cores give 4 threads, 4 cores give 3, and 2 cores give 2.
        return Executors.newFixedThreadPool(
            Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)),
            factory
        )
    }

    suspend fun delayFor(millis: Long) {
        // Zero or negative delays return at once without suspending.
        if (millis > 0L) {
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                val task = CancellableTask(1, ContinuationUtils.intercepted(continuation))
                task.initCancellability()
                // `Long.MAX_VALUE` is never scheduled. The task stays suspended until the
                // coroutine is cancelled.
                if (millis < Long.MAX_VALUE) {
                    getDelayOrDefault(task.context).scheduleResume(millis, task)
                }
                task.getResult()
            }
        }
    }

    suspend fun firstMatching(flow: ItemFlow, predicate: SuspendPredicate): Any? {
        val sentinel = FlowSentinels.none
        val result = ValueRef()
        result.value = sentinel
        val collector = FirstMatchCollector(3.toByte())
        collector.predicate = predicate
        collector.result = result
        try {
            flow.collect(collector)
        } catch (signal: AbortFlowSignal) {
            // Only the abort raised by this collector means a match was found. An abort owned by
            // another collector is rethrown so that its own caller can handle it.
            if (signal.owner !== collector) {
                throw signal
            }
            CancellationChecks.ensureActive(coroutineContext)
        }
        val found = result.value
        // The sentinel separates "no match" from a matching element that is itself null, so a null
        // element can still be returned.
        if (found !== sentinel) {
            return found
        }
        // An empty flow, or one where no element matches, ends here.
        Failures.noSuchElement("Expected at least one element matching the predicate")
        return null
    }

    fun getDelayOrDefault(context: TaskContext): DelayCapable {
        val element = context.getElement(SharedConstants.interceptorKey)
        // An interceptor that cannot schedule delays falls back to the default delay source.
        return if (element is DelayCapable) element else DefaultDelay.INSTANCE
    }

    fun parseTlsSession(session: SSLSession): TlsHandshake? {
        val list = EmptyItemList.INSTANCE
        // Null or NULL cipher suites are rejected before lookup, and the same applies to a missing
        // or "NONE" protocol. Each case returns null after reporting.
        val cipherSuite = session.cipherSuite
        if (cipherSuite == null) {
            ErrorHelpers.illegalState("cipherSuite == null")
            return null
        }
        if (cipherSuite == "TLS_NULL_WITH_NULL_NULL" || cipherSuite == "SSL_NULL_WITH_NULL_NULL") {
            ErrorHelpers.illegalArgument("cipherSuite == $cipherSuite")
            return null
        }
        val cipherSuite2 = TlsCipherSuite.registry.forJavaName(cipherSuite)
        val protocol = session.protocol
        if (protocol == null) {
            ErrorHelpers.illegalState("tlsVersion == null")
            return null
        }
        if (protocol == "NONE") {
            ErrorHelpers.illegalArgument("tlsVersion == NONE")
            return null
        }
        val version = CoreUtils.tlsVersionForName(protocol)
        val list1 = try {
            // An unverified peer yields an empty peer list instead of failing the whole parse.
            val peerCertificates = session.peerCertificates
            // Both certificate arrays are copied before wrapping, so later changes to the
            // session's arrays cannot reach the returned lists.
            if (peerCertificates != null) CollectionUtils.immutableListOf(Arrays.copyOf(peerCertificates, peerCertificates.size)) else list
        } catch (_: SSLPeerUnverifiedException) {
            list
        }
        val localCertificates = session.localCertificates
        return TlsHandshake(
            version,
            cipherSuite2,
            if (localCertificates != null) CollectionUtils.immutableListOf(Arrays.copyOf(localCertificates, localCertificates.size)) else list,
            CertificateListLambda(list1, 6.toByte())
        )
    }

}
