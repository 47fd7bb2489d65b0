package com.cyvato.vpx.engine;

/** Receives native engine callbacks. */
public interface EngineListener {
    /**
     * Invoked from native code with an event type code and its string data.
     */
    void onEvent(int type, String data);
}
