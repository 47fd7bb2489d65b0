package unnamed

object TextInputSession {

    val interceptorLocal = StaticLocal(SemanticKey.defaultValue)

    /** Starts a text input session for an attached node unless an interceptor is provided. */
    suspend fun establishTextInputSession(
        inputNode: TextInputNode,
        session: SessionAction,
    ) {
        // Only an attached node has an owner and layout node to look up.
        if (inputNode.node.isAttached) {
            val owner = NodeLookup.requireOwner(inputNode)
            val locals = NodeLookup.requireLayoutNode(inputNode).localMap as LocalMap
            // A present interceptor means no session is started here.
            if (CoroutineLauncher.readLocal(locals, interceptorLocal) == null) {
                startTextInputSession(owner, session)
            } else {
                ParserFailure.raise()
            }
            return
        }
        Errors.throwIllegalState("establishTextInputSession called from an unattached node")
    }

    /** Hands the session block to the host view. */
    suspend fun startTextInputSession(
        owner: InputOwner,
        block: ComposeBlock<*>,
    ): Nothing = (owner as ComposeHostView).startInputSession(block)
}
