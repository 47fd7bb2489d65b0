package unnamed

import java.io.File
import java.io.IOException
import kotlinx.serialization.json.Json

/**
 * The support state as JSON in one file under dir (noBackupFilesDir/support). A missing or
 * unreadable file loads as null; a save replaces the file whole, so a crash mid-write leaves the
 * previous state.
 */
class SupportStore(val dir: File) {
    private val file get() = File(dir, "state.json")

    fun load(): SupportState? {
        val text = try {
            file.readText()
        } catch (_: IOException) {
            return null
        }
        return runCatching { json.decodeFromString(SupportState.serializer(), text) }.getOrNull()
    }

    fun save(state: SupportState) {
        writeAtomically(file, json.encodeToString(SupportState.serializer(), state))
    }

    /** Removes everything under dir; a later save creates it again. */
    fun clear() {
        dir.deleteRecursively()
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
