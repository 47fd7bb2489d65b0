/*
 * Holds one session's state and changes it only under a mutex: each action replaces the state,
 * notifies the sink on a change and posts an event on the bus. Message and event submissions wrap
 * their payload as an action and then signal the channel. awaitReady returns early while paused or
 * inside a retry window, and otherwise waits on the delay flow. After markStarted, dispatchAction
 * fails its check.
 */
package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ConnectionManager(
   private val session: SessionScope,
   private val config: CatalogEntryInfo,
   private val name: String,
   private val url: String,
   @Volatile private var state: SessionState,
   private val sink: EventSink,
   private val paused: StateFlow<Boolean>,
   private val ready: StateFlow<Boolean>,
   private val bus: EventBus
) {
   @Volatile
   private var started = false
   private val mutex = Mutex()
   /**
    * Capacity -1 is conflated, so the channel holds at most one pending signal, trySend never
    * suspends and repeated wakeups merge.
    */
   private val channel = Channel<Unit>(-1)
   private val delay = MutableStateFlow(0L)
   private val cache = Cache()



   suspend fun dispatchAction(action: (SessionState) -> SessionState) {
      mutex.withLock {
         check(!started)
         val kl = action(state)
         // The sink only hears about real changes, but the event is posted even when the action
         // returned an equal state.
         if (kl != state) {
            sink.notifyChanged(url, kl)
            state = kl
         }
         val event = Event(1)
         event.source = this
         bus.post(event)
      }
   }

   suspend fun sendMessage(message: String) {
      val dirtyLine = MessageEvent(18)
      dirtyLine.text = message
      dispatchAction(dirtyLine)
      channel.trySend(Unit)
   }


      suspend fun submitEvent(
        replayLast: Boolean = true,
        broadcast: Boolean = true,
        block: suspend SessionScope.() -> Unit
      ) {
         val message = SendEvent()
         message.replayLast = replayLast
         message.broadcast = broadcast
         message.block = block
         message.owner = this
         dispatchAction(message)
         channel.trySend(Unit)
      }

      fun setBusy(busy: Boolean) {
         val flow = (bus.source as StateSource).flow
         while (true) {
            val o = flow.value
            val lo = o as SessionSnapshot
            val deadline = if (busy) null else lo.deadline
            // Retries after losing a compare-and-set race. Going busy clears the deadline, and
            // going idle keeps it.
            if (flow.compareAndSet(o, lo.copy(busy = busy, deadline = deadline))) return
         }
      }

      suspend fun awaitReady() {
         if (paused.value) return
         if (state.retryAt > System.currentTimeMillis() / 1000) {
            val subs = state.subscriptions
            if (subs == null || subs.isEmpty()) return
            if (subs!!.none { it.matches() }) return
         }

         val longValue = delay.value
         channel.trySend(Unit)
         val request = DelayRequest(longValue, null)
         delay.first(request)
      }

      suspend fun markStarted() {
         mutex.withLock {
            started = true
         }
      }
   }
