package com.cylelix.framework.utils

object CollectionUtils {
    /** Keys and values alternate: ("k1", v1, "k2", v2); the map keeps that order. */
    @JvmStatic
    fun orderedMapFromPairs(vararg keysAndValues: Any?): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for (i in 0 until keysAndValues.size - 1 step 2) map[keysAndValues[i].toString()] = keysAndValues[i + 1]
        return map
    }
}
