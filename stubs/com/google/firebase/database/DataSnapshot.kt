// Stand-in for the Firebase Realtime Database (stubs/): an immutable copy of a node's value, not the real SDK.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, val value: Any?) {

    fun exists() = value != null

    fun child(path: String): DataSnapshot {
        var node = value
        for (k in FirebaseDatabase.split(path)) {
            val n = node
            node = when (n) {
                is Map<*, *> -> n[k]
                is List<*> -> k.toIntOrNull()?.let { n.getOrNull(it) }
                else -> null
            }
        }
        return DataSnapshot(FirebaseDatabase.split(path).lastOrNull() ?: key, node)
    }

    val children: Iterable<DataSnapshot>
        get() = when (value) {
            is Map<*, *> -> value.map { (k, v) -> DataSnapshot(k as String, v) }
            is List<*> -> value.withIndex().filter { it.value != null }.map { DataSnapshot(it.index.toString(), it.value) }
            else -> emptyList()
        }

    /** The value as [cls]; whole numbers also read as Int or Double. Throws DatabaseException on a type mismatch. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getValue(cls: Class<T>): T? {
        val type = cls.kotlin.javaObjectType
        val v = value
        return when {
            v == null || type.isInstance(v) -> v
            v is Long && type == Int::class.javaObjectType -> v.toInt()
            v is Number && type == Double::class.javaObjectType -> v.toDouble()
            else -> throw DatabaseException("Can't convert ${v.javaClass.name} to ${cls.name}")
        } as T?
    }

    override fun toString() = "DataSnapshot { key = $key, value = $value }"
}
