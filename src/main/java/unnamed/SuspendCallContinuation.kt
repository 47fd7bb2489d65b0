/*
 * Runs the given source's execute call from within a suspending function.
 */
package unnamed

suspend fun invokeSource(source: SuspendSource) {
    source.execute()
}
