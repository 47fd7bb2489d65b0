/*
 * Forwards a named action to a native library as JSON. call builds an object holding "action" plus
 * any fields the caller's builder adds, passes its text to execute, and parses the reply text as a
 * JSON object.
 */
package com.cyvato.vpx.support

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

object SupportNative {
    init {
        System.loadLibrary("zray_android")
    }

    // Sends {"action": action, ...} to the native support bridge and parses its JSON reply.
    fun call(action: String, configure: JsonObjectBuilder.() -> Unit = {}): JsonObject {
        val envelope = buildJsonObject {
            put("action", action)
            configure()
        }
        // If the reply is not a JSON object, parsing or the jsonObject cast throws.
        return Json.parseToJsonElement(execute(envelope.toString())).jsonObject
    }

    private external fun execute(envelope: String): String
}
