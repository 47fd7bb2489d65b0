/*
 * Classifies a text range with an Android TextClassifier and caches the last result in a shared
 * state holder, guarded by an async lock. The lock is held only while reading and writing the
 * cache, not during classifyText, so two concurrent calls can both classify and the later write
 * replaces the earlier one.
 */
package unnamed

import android.content.Context
import android.os.LocaleList
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier

class TextClassifierHelper {
    lateinit var owner: OwnerScope
    lateinit var context: Context
    lateinit var selection: TextSelection
    var localeList: LocaleSet? = null
    lateinit var lock: AsyncLock
    lateinit var textClassifier: TextClassifier
    lateinit var result: ResultState
    var extra: Any? = null

    suspend fun updateClassification(text: CharSequence, range: Long, classifier: TextClassifier) {
        val results = result
        val lock = lock
        lock.lock()
        try {
            val cached = results.value as ResultCache?
            // The same text and range were already classified.
            if (cached != null && TextRanges.sameRange(range, cached.range) && text == cached.matchedBounds) {
                return
            }
        } finally {
            lock.unlock(null)
        }
        val classification = classifier.classifyText(
            TextClassification.Request.Builder(text, TextRanges.start(range), TextRanges.end(range))
                .setDefaultLocales(defaultLocales())
                .build()
        )
        lock.lock()
        try {
            results.value = ResultCache(text, range, classification)
        } finally {
            lock.unlock(null)
        }
    }

    fun defaultLocales(): LocaleList {
        val locales = localeList
        if (locales != null) {
            val list = locales.map { it.locale }
            return LocaleList(*list.toTypedArray())
        }
        // Without an explicit locale set, the first locale from the LocaleSource instance is used,
        // and an empty list there throws.
        return LocaleList(LocaleSource.instance.locales().items[0].locale)
    }
}
