package com.cyvato.vpx.support

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

internal object SupportNative {
    init {
        System.loadLibrary("zray_android")
    }

    private external fun execute(request: String): String

    // Sends a JSON request carrying the given action to the native library and parses its JSON reply.
    fun call(
        action: String,
        configure: JsonObjectBuilder.() -> Unit = {}
    ): JsonObject {
        // The action is put before configure() runs, so a configure block that also puts "action"
        // replaces it.
        val request = buildJsonObject {
            put("action", action)
            configure()
        }
        // Throws if the reply is not valid JSON or is not a JSON object.
        return Json.parseToJsonElement(execute(request.toString())).jsonObject
    }
}
