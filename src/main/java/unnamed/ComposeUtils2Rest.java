package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.text.Layout;
import android.util.LongSparseArray;
import android.view.DragEvent;
import android.view.View;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationResponse;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ComposeUtils2Rest
{
	public static ImageVector cachedCheckCircle;
	public static IconA cachedIconA;
	public static IconB cachedIconB;
	public static IconC cachedIconC;
	public static final LambdaWrapper statusPendingLambda = new LambdaWrapper(-959665930, false, new ContentLambda((byte) 11));
	public static final LambdaWrapper statusOkLambda = new LambdaWrapper(1691352597, false, new ContentLambda((byte) 12));
	public static final LambdaWrapper statusErrorLambda = new LambdaWrapper(645646295, false, new ContentLambda((byte) 13));
	public static final LambdaWrapper statusWarnLambda = new LambdaWrapper(1584117312, false, new ContentLambda((byte) 14));
	public static final LambdaWrapper statusInfoLambda = new LambdaWrapper(-222939017, false, new ContentLambda((byte) 15));
	public static final LambdaWrapper statusUnknownLambda = new LambdaWrapper(123746180, false, new ContentLambda((byte) 16));
	public static final LambdaWrapper panelBackgroundLambda = new LambdaWrapper(19613824, false, new ContentLambdaB((byte) 9));
	public static final LambdaWrapper panelContentLambda = new LambdaWrapper(437502526, false, new ContentLambdaB((byte) 10));
	public static final LambdaWrapper listItemLambda = new LambdaWrapper(2129557017, false, new ContentLambda((byte) 17));
	public static final LambdaWrapper dialogLambda = new LambdaWrapper(191017720, false, new ContentLambda((byte) 18));
	public static final LambdaWrapper toolbarLambda = new LambdaWrapper(-1648510861, false, new ContentLambdaC((byte) 18));
	public static final LambdaWrapper tabLambda = new LambdaWrapper(500673520, false, new ContentLambdaC((byte) 19));
	public static final BufferPool largeBufferPool = new BufferPool(1022);

	public static final AfModes readAfAvailableModes(CameraInfo cameraInfo) {
		CameraCharacteristics.Key<int[]> key = CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES;
		// A device that reports no list is treated as the single-entry list {0}.
		Object fallback = new int[] {0};
		Object value = ((CameraProps)cameraInfo).get(key);
		int[] modes = (int[])(value != null ? value : fallback);
		AfModes result = new AfModes();
		result.modes = modes;
		// The fence keeps the modes store ordered before the object is handed out, so another
		// thread that gets the reference sees the field set.
		VarHandle.storeStoreFence();
		return result;
	}

	public static final ImageVector getCheckCircleIcon() {
		// Built once and cached without a lock, so concurrent first calls may each build one and
		// the last store wins.
		ImageVector cached = cachedCheckCircle;
		if(cached != null) {
			return cached;
		}

		// The 24×24 viewport holds a circle of radius 10 around (12,12) plus a tick path.
		VectorBuilder builder = new VectorBuilder("Filled.CheckCircle", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
		int fillType = FillTypes.defaultType;
		SolidColor fill = new SolidColor(Color.BLACK);
		PathBuilder path = new PathBuilder();
		path.moveTo(12.0F, 2.0F);
		path.curveTo(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
		path.quadTo(4.48F, 10.0F, 10.0F, 10.0F);
		path.quadTo(10.0F, -4.48F, 10.0F, -10.0F);
		path.arcTo(17.52F, 2.0F, 12.0F, 2.0F);
		path.close();
		path.moveTo(10.0F, 17.0F);
		path.lineToRelative(-5.0F, -5.0F);
		path.lineToRelative(1.41F, -1.41F);
		path.lineTo(10.0F, 14.17F);
		path.lineToRelative(7.59F, -7.59F);
		path.lineTo(19.0F, 8.0F);
		path.lineToRelative(-9.0F, 9.0F);
		path.close();
		VectorBuilder.addPath(builder, path.nodes, fill);
		return cachedCheckCircle = builder.build();
	}

	public static final Serializer stabilize(Serializer serializer) {
		// A stable descriptor needs no wrapper. Otherwise its name gets "?" appended, for example
		// "Item" becomes "Item?".
		if(serializer.getDescriptor().isStable()) {
			return serializer;
		}

		StableSerializer wrapper = new StableSerializer();
		wrapper.serializer = serializer;
		SerialDescriptor descriptor = serializer.getDescriptor();
		DescriptorWrapper wrappedDescriptor = new DescriptorWrapper();
		wrappedDescriptor.descriptor = descriptor;
		wrappedDescriptor.name = descriptor.getName() + "?";
		wrappedDescriptor.names = SharedHelpers.toSet(descriptor);
		// The descriptor is fully filled in before the fence and before it is stored in wrapper,
		// so no reader sees it half-built.
		VarHandle.storeStoreFence();
		wrapper.descriptor = wrappedDescriptor;
		VarHandle.storeStoreFence();
		return wrapper;
	}

	public static final RootContainer findRootContainer(RootContainer root) {
		LayoutNode node = root.owner.layoutNode;
		while(true) {
			LayoutNode parent = node.getParent();
			LayoutNode owning = null;
			// Climbs while the parent has an owning node, jumping to that owning node each time.
			// It stops at the first node whose parent is missing or has none.
			if((parent != null ? parent.owningNode : null) == null) {
				break;
			}

			LayoutNode sameParent = node.getParent();
			if(sameParent != null) {
				owning = sameParent.owningNode;
			}

			Objects.requireNonNull(owning);
			LayoutNode nextParent = node.getParent();
			Objects.requireNonNull(nextParent);
			node = nextParent.owningNode;
			Objects.requireNonNull(node);
		}

		// The root container is read from the tail of the top node's chain; a null result throws
		// NullPointerException.
		RootContainer result = ((BaseNode)node.nodes.tail).requireRoot();
		Objects.requireNonNull(result);
		return result;
	}

	/** Applies every step in order; if one fails, the steps already applied are reverted in reverse order. */
	public static void runAllOrRollback(List<ReversibleStep> steps) throws StepFailedException {
		if(!steps.isEmpty()) {
			int index = 0;
			// Only StepFailedException starts a rollback. Any other exception propagates with the
			// applied steps left in place.
			try {
				do {
					steps.get(index).apply();
				} while (++index < steps.size());
			} catch(StepFailedException e) {
				// The step that threw is not reverted; only steps before it are, newest first.
				// Example: a failure in step 2 reverts step 1, then step 0.
				int index2 = index - 1;
				while(index2 >= 0) {
					steps.get(index2--).revert();
				}
				// The original exception is rethrown once the rollback is done.
				throw e;
			}
		}
	}

	public static final Handle invokeOnCompletionHandler(Job job, boolean onCancelling, CompletionHandler handler) {
		// Job2 takes the handler directly; any other Job gets it wrapped as a reference to its
		// invoke method.
		if(job instanceof Job2) {
			return ((Job2)job).attachHandler(onCancelling, handler);
		}

		return job.invokeOnCompletion(handler.isOnCancelling(), onCancelling, new Function1Ref(1, handler, CompletionHandler.class, "invoke", "invoke(Ljava/lang/Throwable;)V", 0, (byte) 5));
	}

	public static final void bindTo(DispatchContext context, Session session) {
		BranchLambda handler = new BranchLambda((byte) 10);
		handler.opcode = context;
		handler.owner = session;
		// context must be a Job2; the handler has both fields set and fenced before it is
		// registered.
		VarHandle.storeStoreFence();
		((Job2)context).registerHandler(handler);
	}

	public static final void AppStatusRow(int changed, Callback factory, Composer composer, Modifier modifier) {
		Modifiers none = Modifiers.NONE;
		composer.startRestartGroup(-180024211);
		int dirty;
		if((changed & 6) == 0) {
			// When the caller already set bits in this slot (changed & 6), its answer is used and
			// factory is not compared here. The slots below follow the same rule.
			dirty = (composer.changedInstance(factory) ? 4 : 2) | changed;
		} else {
			dirty = changed;
		}

		// 0x180 fills the third slot with both bits. Under the 0x2493 mask that reads as
		// unchanged, so this slot never forces the body to run.
		int dirty2 = ((changed & 0x30) == 0 ? dirty | (composer.changed(modifier) ? 32 : 16) : dirty) | 0x180;
		if((changed & 0xc00) == 0) {
			dirty2 |= composer.changedInstance(none) ? 2048 : 1024;
		}

		if((changed & 0x6000) == 0) {
			dirty2 |= composer.changedInstance(none) ? 16384 : 8192;
		}

		// Each parameter takes a three-bit slot in dirty: bits 1–3, 4–6, 7–9, 10–12 and 13–15. A
		// slot reads 2 when unchanged and 4 when changed. Masking with 0x2493 keeps bit 0 and the
		// low bit of each slot. The result equals 0x2492 only when every slot reads unchanged, and
		// only then may the body be skipped.
		if(composer.shouldExecute(dirty2 & 1, (dirty2 & 0x2493) != 9362)) {
			int keyHash = Long.hashCode(composer.compoundKeyHash);
			Modifier materialized = Layouts.materializeModifier(composer, modifier.then(ViewFocusElement.INSTANCE).then(ViewInputElement.INSTANCE).then(ViewSemanticsElement.INSTANCE).then(ViewInteropElement.INSTANCE));
			Density density = (Density)composer.consume(CompositionLocals.LOCAL_DENSITY);
			LayoutDirection layoutDirection = (LayoutDirection)composer.consume(CompositionLocals.LOCAL_LAYOUT_DIRECTION);
			CompositionLocalMap localMap = composer.currentLocalMap();
			LifecycleOwner lifecycleOwner = (LifecycleOwner)composer.consume(LocalLifecycleOwner.LOCAL);
			SavedStateOwner savedStateOwner = (SavedStateOwner)composer.consume(LocalSavedStateOwner.LOCAL);
			composer.startReplaceGroup(1314774735);
			int factoryDirty = dirty2 & 0xe;
			int innerKeyHash = Long.hashCode(composer.compoundKeyHash);
			Context context = (Context)composer.consume(AndroidLocals.LOCAL_CONTEXT);
			CompositionContext parentContext = CompositionHelpers.rememberContext(composer);
			SaveableStateRegistry registry = (SaveableStateRegistry)composer.consume(LocalSaveableRegistry.LOCAL);
			View view = (View)composer.consume(AndroidLocals.LOCAL_VIEW);
			// In factoryDirty, 0 means the caller did not know, so factory is compared now ((0 ^
			// 6) = 6 > 4). 4 means known changed, and 2 or 6 skip the comparison. A change in
			// context, parent context, registry, key hash or view also rebuilds the node factory.
			boolean invalid = composer.changedInstance(context) | ((factoryDirty & 0xe ^ 6) > 4 && composer.changed(factory) || (factoryDirty & 6) == 4) | composer.changedInstance(parentContext) | composer.changedInstance(registry)
					| composer.changedInt(innerKeyHash) | composer.changedInstance(view);
			Object remembered = composer.rememberedValue();
			if(invalid || remembered == ComposerConstants.EMPTY) {
				ViewNodeFactory nodeFactory = new ViewNodeFactory(context, factory, parentContext, registry, innerKeyHash, view);
				composer.updateRememberedValue(nodeFactory);
				remembered = nodeFactory;
			}

			Action createNode = (Action)remembered;
			composer.start(125, 1, null, null);
			composer.nodeExpected = true;
			// A node is created only while inserting new content; on recomposition the existing
			// node is reused and only the setters below run.
			if(composer.inserting) {
				composer.createNode(createNode);
			} else {
				composer.useNode();
			}

			ComposeRuntime.set(NodeSetters.SET_LOCAL_MAP, composer, localMap);
			ComposeRuntime.set(ViewNodeSetters.SET_MODIFIER, composer, materialized);
			ComposeRuntime.set(ViewNodeSetters.SET_DENSITY, composer, density);
			ComposeRuntime.set(ViewNodeSetters.SET_LIFECYCLE_OWNER, composer, lifecycleOwner);
			ComposeRuntime.set(ViewNodeSetters.SET_SAVED_STATE_OWNER, composer, savedStateOwner);
			ComposeRuntime.set(ViewNodeSetters.SET_LAYOUT_DIRECTION, composer, layoutDirection);
			Integer boxedKeyHash = keyHash;
			ComposeRuntime.set(NodeSetters.SET_COMPOSITE_KEY_HASH, composer, boxedKeyHash);
			ComposeRuntime.set(ViewNodeSetters.SET_RESET, composer, none);
			ComposeRuntime.set(ViewNodeSetters.SET_RELEASE, composer, none);
			composer.end(true);
			composer.end(false);
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdate scope = composer.endRestartGroup();
		if(scope != null) {
			scope.updateBlock = new StatusRowRestart(factory, modifier, changed);
		}
	}

	public static final NodeCoordinates requireLayoutCoordinates(LayoutNode node) {
		NodeCoordinates coordinates = node.coordinates;
		// A node without coordinates throws rather than returning null.
		if(coordinates == null) {
			throw Hashing.illegalState("Required value was null.");
		} else {
			return coordinates;
		}
	}

	public static final void StatusRowWrapper(Callback factory, Modifier modifier, Callback update, Composer composer, int changed) {
		Modifiers none = Modifiers.NONE;
		composer.startRestartGroup(-1783766393);
		// 0x180 fixes the update slot, which this wrapper never compares, because the body always
		// passes NONE.
		int dirty = (composer.changedInstance(factory) ? 4 : 2) | changed | 0x180;
		Callback appliedUpdate;
		if(composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
			// 0x6c30 fills slots 2, 4 and 5 with both bits (0x30, 0xc00, 0x6000), so AppStatusRow
			// skips its own checks for modifier and the two fixed arguments. Only factory's slot
			// is passed through, via dirty & 0xe.
			AppStatusRow(dirty & 0xe | 0x6c30, factory, composer, modifier);
			appliedUpdate = none;
		} else {
			composer.skipToGroupEnd();
			// When skipped, the caller's update is kept so the restart lambda is given the same
			// argument again.
			appliedUpdate = update;
		}

		ScopeUpdate scope = composer.endRestartGroup();
		if(scope != null) {
			scope.updateBlock = new RestartLambda(factory, modifier, appliedUpdate, changed, (byte) 1);
		}
	}

	public static final void HandleBackNavigation(boolean enabled, Action onBack, Composer composer, int changed) {
		composer.startRestartGroup(-361453782);
		int dirty = changed | (composer.changedFlag(enabled) ? 4 : 2) | (composer.changedInstance(onBack) ? 32 : 16);
		if(composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
			// The navigation-event owner is preferred, and the back-pressed owner is looked up
			// only when it is absent. Each branch opens a group with its own key, so the two paths
			// keep their remembered state apart.
			Object owner = NavOwner.current(composer);
			if(owner == null) {
				composer.startReplaceGroup(535274673);
				owner = OnBackOwner.current(composer);
			} else {
				composer.startReplaceGroup(535271790);
			}

			composer.end(false);
			if(owner == null) {
				Assertions.failWithMessage("No NavigationEventDispatcherOwner was provided via LocalNavigationEventDispatcherOwner and no OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner. Please provide one of the two.");
				return;
			}

			boolean ownerChanged = composer.changed(owner);
			Object rememberedPair = composer.rememberedValue();
			EmptyMarker empty = ComposerConstants.EMPTY;
			// Dispatchers are re-read only when the owner instance changes. An owner may provide
			// either dispatcher or both; a missing one stays null.
			if(ownerChanged || rememberedPair == empty) {
				NavigationEventDispatcher noDispatcher = null;
				BackPressedOwner backOwner;
				if(owner instanceof BackPressedOwner) {
					backOwner = (BackPressedOwner)owner;
				} else {
					backOwner = null;
				}

				BackPressedDispatcher backDispatcher = backOwner != null ? backOwner.getDispatcher() : null;
				NavigationEventOwner navigationOwner;
				if(owner instanceof NavigationEventOwner) {
					navigationOwner = (NavigationEventOwner)owner;
				} else {
					navigationOwner = null;
				}

				NavigationEventDispatcher navigationDispatcher = navigationOwner != null ? navigationOwner.getDispatcher() : noDispatcher;
				rememberedPair = new DispatcherPair(backDispatcher, navigationDispatcher);
				composer.updateRememberedValue(rememberedPair);
			}

			DispatcherPair pair = (DispatcherPair)rememberedPair;
			long keyHash = composer.compoundKeyHash;
			// A new callback is made when the dispatcher pair or the composite key hash changes,
			// so each call site gets its own callback.
			boolean callbackInvalid = composer.changed(pair) | composer.changedLong(keyHash);
			Object rememberedCallback = composer.rememberedValue();
			if(callbackInvalid || rememberedCallback == empty) {
				BackCallbackInfo info = new BackCallbackInfo();
				info.owner = owner;
				info.key = keyHash;
				VarHandle.storeStoreFence();
				BackCallback newCallback = new BackCallback(info);
				rememberedCallback = newCallback;
				newCallback.onCancel = new SimpleLambda((byte) 17);
				composer.updateRememberedValue(rememberedCallback);
			}

			BackCallback callback = (BackCallback)rememberedCallback;
			composer.startReplaceGroup(-585307852);
			// (dirty & 0x70) == 32 means onBack's slot reads changed, so the effect is rebuilt
			// with the new lambda.
			boolean effectInvalid = composer.changedInstance(callback) | (dirty & 0x70) == 32;
			Object rememberedEffect = composer.rememberedValue();
			if(effectInvalid || rememberedEffect == empty) {
				EffectLambda effect = new EffectLambda((byte) 5);
				rememberedEffect = effect;
				effect.first = callback;
				effect.second = onBack;
				VarHandle.storeStoreFence();
				composer.updateRememberedValue(rememberedEffect);
			}

			Effects.sideEffect((Action)rememberedEffect, composer);
			Boolean boxedEnabled = enabled;
			boolean callbackChanged = composer.changedInstance(callback);
			int enabledDirty = dirty & 0xe;
			// enabledDirty == 4 means enabled itself changed.
			boolean enabledInvalid = enabledDirty == 4 | callbackChanged;
			Object rememberedEnabled = composer.rememberedValue();
			if(enabledInvalid || rememberedEnabled == empty) {
				EnabledLambda enabledLambda = new EnabledLambda((byte) 0);
				rememberedEnabled = enabledLambda;
				enabledLambda.second = callback;
				enabledLambda.first = enabled;
				VarHandle.storeStoreFence();
				composer.updateRememberedValue(rememberedEnabled);
			}

			Widgets.bindEnabled(boxedEnabled, callback, null, (Callback)rememberedEnabled, composer, enabledDirty);
			boolean disposeInvalid = composer.changedInstance(pair) | composer.changedInstance(callback);
			Object rememberedDispose = composer.rememberedValue();
			if(disposeInvalid || rememberedDispose == empty) {
				BranchLambda dispose = new BranchLambda((byte) 2);
				rememberedDispose = dispose;
				dispose.opcode = pair;
				dispose.owner = callback;
				VarHandle.storeStoreFence();
				composer.updateRememberedValue(rememberedDispose);
			}

			Effects.disposableEffect(pair, callback, (Callback)rememberedDispose, composer);
			composer.end(false);
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdate scope = composer.endRestartGroup();
		if(scope != null) {
			ToggleRestart restart = new ToggleRestart((byte) 1);
			restart.first = enabled;
			restart.second = onBack;
			VarHandle.storeStoreFence();
			scope.updateBlock = restart;
		}
	}

	public static ComposeUtils2Holder createEmptyHolder() {
		return new ComposeUtils2Holder(null);
	}

	public static final void ConnectionDetails(SubscriptionTunnel service, Action onOpenConnectionDetails, Composer composer, int changed) {
		composer.startRestartGroup(-1275198935);
		int dirty = changed | (composer.changedInstance(service) ? 4 : 2) | (composer.changedInstance(onOpenConnectionDetails) ? 32 : 16);
		if(composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
			StateValue uiState = JdSupport.collectAsState(service.uiState, composer);
			Context context = (Context)composer.consume(AndroidLocals.LOCAL_CONTEXT);
			DetailsLambda topBar = new DetailsLambda((byte) 8);
			topBar.first = onOpenConnectionDetails;
			topBar.third = context;
			topBar.second = uiState;
			VarHandle.storeStoreFence();
			LambdaWrapper topBarContent = ComposeKit.composableLambda(427213805, topBar, composer);
			DetailsContentLambda body = new DetailsContentLambda((byte) 0);
			body.first = uiState;
			VarHandle.storeStoreFence();
			Scaffolds.scaffold(null, topBarContent, null, null, null, 0, 0L, 0L, null, ComposeKit.composableLambda(-1628894600, body, composer), composer, 805306416, 509);
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdate scope = composer.endRestartGroup();
		if(scope != null) {
			DetailsRestart restart = new DetailsRestart((byte) 2);
			restart.first = service;
			restart.second = onOpenConnectionDetails;
			VarHandle.storeStoreFence();
			scope.updateBlock = restart;
		}
	}

	public static BranchHolder createSharedFlow(Job2 scope) {
		FlowLambda lambda = new FlowLambda((byte) 3);
		lambda.first = scope;
		VarHandle.storeStoreFence();
		return ComposeKit.sharedFlowOf(lambda);
	}

	/** Cancels the job and waits for it to complete. */
	public static final Object joinJob(Job job, Continuation continuation) {
		// Cancels first, so join waits for the cancellation to finish. The suspended marker is
		// passed through; otherwise Unit is returned.
		job.cancel(null);
		Object result = job.join(continuation);
		if(result == CoroutineSingletons.COROUTINE_SUSPENDED) {
			return result;
		}

		return KotlinUnit.INSTANCE;
	}

	public static final LambdaWrapper rememberListContent(List locations) {
		ListContentLambda content = new ListContentLambda(locations, (byte) 6);
		return new LambdaWrapper(1271844412, true, content);
	}

	public static final boolean rectContains(Rect rect, float x, float y) {
		float left = rect.left;
		// All four edges are inclusive; a NaN coordinate fails every comparison and gives false.
		if(x <= rect.right && left <= x) {
			float top = rect.top;
			if(y <= rect.bottom && top <= y) {
				return true;
			}
		}

		return false;
	}

	public static ThreadPoolExecutor createSingleThreadExecutor(String name) {
		NamedThreadFactory factory = new NamedThreadFactory();
		factory.name = name;
		VarHandle.storeStoreFence();
		LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
		// At most one thread: with an unbounded deque the pool never grows past one, so tasks run
		// one at a time in submission order. The idle thread ends after 15 seconds, and a new one
		// starts with the next task.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, queue, factory);
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	public static void applyTranslations(AccessibilityHost host, LongSparseArray<ViewTranslationResponse> responses) {
		int size = responses.size();

		// Entries missing a response, text value, node or substitution action are skipped, and the
		// action's Boolean result is not used.
		for(int index = 0; index < size; ++index) {
			long key = responses.keyAt(index);
			ViewTranslationResponse response = (ViewTranslationResponse)responses.get(key);
			if(response != null) {
				TranslationResponseValue value = response.getValue("android:text");
				if(value != null) {
					CharSequence text = value.getText();
					if(text != null) {
						// The sparse-array key is the semantics node id, narrowed to int for the
						// lookup.
						SemanticsNodeWithBounds nodeWithBounds = (SemanticsNodeWithBounds)host.currentSemanticsNodes().get((int)key);
						if(nodeWithBounds != null) {
							SemanticsNode node = nodeWithBounds.node;
							if(node != null) {
								SemanticsConfig config = node.config;
								SemanticsKey actionKey = SemanticsActions.SET_TEXT_SUBSTITUTION;
								Object found = config.props.get(actionKey);
								AccessibilityAction action = (AccessibilityAction)found;
								if(action != null) {
									Callback callback = (Callback)action.action;
									if(callback != null) {
										Boolean applied = (Boolean)callback.invoke(new AnnotatedString(text.toString()));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public static final WrappedState wrapState(StateSource state) {
		WrappedState wrapped = new WrappedState((byte)0);
		wrapped.first = state;
		VarHandle.storeStoreFence();
		return wrapped;
	}

	public static final void ensureJobActive(CoroutineContext context) {
		Job job = (Job)context.get(Dispatchers.Job);
		// A context without a Job is not checked; a Job that is no longer active throws its
		// cancellation exception.
		if(job != null && !job.isActive()) {
			throw job.getCancellationException();
		}
	}

	public static final boolean sameValue(long first, long second) {
		return first == second;
	}

	/** Scans a row for a run of alternating segments matching the pattern; returns its start and end column or null. */
	public static int[] findRunBounds(BitGrid image, int column, int row, int width, int[] pattern, int[] counters) {
		// counters is reused across calls and must hold at least pattern.length entries. It is
		// zeroed here so each row starts from a clean tally.
		Arrays.fill(counters, 0, counters.length, 0);
		int backtracked = 0;
		// Steps left over at most three set pixels, never past column 0, so a run that starts just
		// before column still has its first segment counted in full.
		while(image.get(column, row) && column > 0) {
			int next = backtracked + 1;
			if(backtracked >= 3) {
				break;
			}

			column--;
			backtracked = next;
		}

		int length = pattern.length;
		int patternStart = column;
		int counterIndex = 0;
		boolean inverted = false;
		// counters[counterIndex] counts the current segment. inverted starts false, so the first
		// segment is of set pixels, and every colour change flips it.
		for(; column < width; column++) {
			if(image.get(column, row) != inverted) {
				counters[counterIndex]++;
			} else {
				// Every segment is filled, so the window is tested. If it fails, the window slides
				// by two segments so the next one again starts on a set-pixel segment.
				if(counterIndex == length - 1) {
					// 0.42 is the largest average deviation accepted; computeHistogramDeviation
					// returns infinity for any window it rejects outright.
					if(computeHistogramDeviation(counters, pattern) < 0.42F) {
						return new int[] {patternStart, column};
					}

					// patternStart moves past the two dropped segments. Example with five counters
					// {2,3,4,5,6}: start advances by 5, counters become {4,5,6,0,0}, and
					// counters[3] is then set to 1 for the new segment.
					patternStart += counters[0] + counters[1];
					int shifted = counterIndex - 1;
					System.arraycopy(counters, 2, counters, 0, shifted);
					counters[shifted] = 0;
					counters[counterIndex] = 0;
					counterIndex--;
				} else {
					counterIndex++;
				}

				counters[counterIndex] = 1;
				inverted ^= true;
			}
		}

		// A run that reaches the right edge is still tested; its end is then the last column,
		// width - 1.
		if(counterIndex == length - 1 && computeHistogramDeviation(counters, pattern) < 0.42F) {
			return new int[] {patternStart, column - 1};
		}

		return null;
	}

	/** Finds the four corner points of a vertical band of rows that match the pattern; all null if the band is too short. */
	public static GridPoint[] locateFinderPatterns(BitGrid image, int height, int width, int startRow, int startColumn, int minRows, int[] pattern) {
		// points holds top-left, top-right, bottom-left and bottom-right in that order. counters
		// is shared by every findRunBounds call below.
		GridPoint[] points = new GridPoint[4];
		int[] counters = new int[pattern.length];
		int firstRow;
		boolean found;
		while(true) {
			// Rows are probed every 5 rows until one matches. If none does before height, nothing
			// is found.
			if(startRow >= height) {
				firstRow = startRow;
				found = false;
				break;
			}

			int[] bounds = findRunBounds(image, startColumn, startRow, width, pattern, counters);
			if(bounds != null) {
				// Walks upward one row at a time while rows still match, so the top edge is the
				// first matching row rather than the probed one.
				while(true) {
					firstRow = startRow;
					if(firstRow <= 0) {
						break;
					}

					startRow = firstRow - 1;
					int[] previous = findRunBounds(image, startColumn, startRow, width, pattern, counters);
					if(previous == null) {
						break;
					}

					bounds = previous;
				}

				float top = firstRow;
				points[0] = new GridPoint(bounds[0], top);
				points[1] = new GridPoint(bounds[1], top);
				found = true;
				break;
			}

			startRow += 5;
		}

		int row = firstRow + 1;
		if(found) {
			int[] bounds = {(int)points[0].x, (int)points[1].x};
			int skipped = 0;
			for(; row < height; row++) {
				int[] next = findRunBounds(image, bounds[0], row, width, pattern, counters);
				// A row continues the band only if both ends moved by fewer than 5 columns from
				// the last accepted row. The search column follows the band's left end.
				if(next != null && Math.abs(bounds[0] - next[0]) < 5 && Math.abs(bounds[1] - next[1]) < 5) {
					bounds = next;
					skipped = 0;
				} else {
					// Up to 26 consecutive non-matching rows are tolerated; the 27th ends the
					// scan.
					if(skipped > 25) {
						break;
					}

					skipped++;
				}
			}

			// Steps back to the last accepted row. Example: last match at row 100 and misses on
			// rows 101–126 break at 127, and 127 - 27 = 100. Running off the bottom at height
			// gives the same row.
			row -= skipped + 1;
			float bottom = row;
			points[2] = new GridPoint(bounds[0], bottom);
			points[3] = new GridPoint(bounds[1], bottom);
		}

		// A band shorter than minRows clears all four points.
		if(row - firstRow < minRows) {
			Arrays.fill(points, null);
		}

		return points;
	}

	public void setNext(Waiter waiter, Waiter next) {
		// Plain field write, with no lock or fence.
		waiter.next = next;
	}

	public void setOwnerThread(Waiter waiter, Thread thread) {
		waiter.thread = thread;
	}

	public boolean compareAndSetListeners(FutureState state, Listener expected, Listener update) {
		// The swap succeeds only if listeners still holds expected, compared by identity. The lock
		// makes the check and the write atomic for callers locking on the same state.
		synchronized(state) {
			if(state.listeners != expected) {
				return false;
			}

			state.listeners = update;
		}

		return true;
	}

	public boolean compareAndSetValue(FutureState state, Object expected, Object update) {
		// Same identity compare-and-set under the state's lock, applied to value.
		synchronized(state) {
			if(state.value != expected) {
				return false;
			}

			state.value = update;
		}

		return true;
	}

	public boolean compareAndSetWaiters(FutureState state, Waiter expected, Waiter update) {
		// Same identity compare-and-set under the state's lock, applied to waiters.
		synchronized(state) {
			if(state.waiters != expected) {
				return false;
			}

			state.waiters = update;
		}

		return true;
	}
}
