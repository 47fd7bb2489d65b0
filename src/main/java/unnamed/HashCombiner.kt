package unnamed

/** The steps of a data-class hashCode: add the field's hash, then multiply. */
object HashCombiner {
    @JvmStatic fun withBoolean(result: Int, multiplier: Int, value: Boolean): Int = (result + value.hashCode()) * multiplier

    @JvmStatic fun withString(result: Int, multiplier: Int, value: String?): Int = (result + value.hashCode()) * multiplier
}

/** Hash and toString steps of data classes whose field comes first in the call. */
object Formatter2 {
    @JvmStatic fun hashObject(value: Any?, result: Int, multiplier: Int): Int = (result + value.hashCode()) * multiplier

    @JvmStatic fun hashInt(value: Int, result: Int, multiplier: Int): Int = (result + value) * multiplier

    @JvmStatic fun appendAndClose(value: Int, suffix: String, builder: StringBuilder): String =
        builder.append(value).append(suffix).toString()
}
