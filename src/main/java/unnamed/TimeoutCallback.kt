package unnamed

/** What RelayInfoFetch kind 0 fires once its wait is over (named by that file, written here from its call). */
fun interface TimeoutCallback {
    fun onTimeout(value: Long)
}
