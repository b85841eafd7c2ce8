package com.google.firebase.database

/**
 * Part of the in-memory Firebase Realtime Database stand-in (see FirebaseDatabase): the value at a
 * path when it was read, its children in the order of the query that read it.
 */
class DataSnapshot internal constructor(val ref: DatabaseReference, private val value: Any?) {

    val key: String?
        get() = ref.path.lastOrNull()

    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>).orEmpty().map { (key, child) -> DataSnapshot(ref.child(key as String), child) }

    fun exists(): Boolean = value != null

    fun child(path: String): DataSnapshot {
        val childRef = ref.child(path)
        return DataSnapshot(childRef, childRef.path.drop(ref.path.size).fold(value) { node, key -> (node as? Map<*, *>)?.get(key) })
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(typeIndicator: GenericTypeIndicator<T>): T? = value as T?

    /**
     * A whole number read as Int gives an Int, as the real client converts it.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? {
        val current = value ?: return null
        return when {
            current is Number && (valueType == Int::class.javaPrimitiveType || valueType == Int::class.javaObjectType) ->
                current.toInt() as T
            valueType.isInstance(current) -> current as T
            else -> throw DatabaseException("Failed to convert value of type ${current.javaClass.name} to ${valueType.name}")
        }
    }
}

/**
 * Part of the in-memory Firebase Realtime Database stand-in: names the generic type to read.
 */
abstract class GenericTypeIndicator<T>
