/*
 * Builds ordered and ranged queries and writable references over the shared in-memory tree. Unlike
 * the real client, get() answers synchronously from that tree with a task that is already
 * complete, instead of reaching a server.
 */
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Part of the in-memory Firebase Realtime Database stand-in (see FirebaseDatabase): a query reads
 * the children of its path in order, by key or by one child's value (missing values first, then
 * false, true, numbers, strings; equal values by key), kept to the range it is given.
 */
open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: List<String>,
    private val orderByChild: String? = null,
    private val orderByKey: Boolean = false,
    private val start: Any? = null,
    private val end: Any? = null
) {
    fun orderByChild(key: String): Query = Query(database, path, orderByChild = key)

    /**
     * Keys are compared only as strings here, so "10" sorts before "9". Firebase puts keys that
     * parse as 32-bit integers first, in numeric order.
     */
    fun orderByKey(): Query = Query(database, path, orderByKey = true)

    fun startAt(value: String): Query = Query(database, path, orderByChild, orderByKey, value, end)

    fun endAt(value: String): Query = Query(database, path, orderByChild, orderByKey, start, value)

    fun equalTo(value: String): Query = Query(database, path, orderByChild, orderByKey, value, value)

    fun equalTo(value: Boolean): Query = Query(database, path, orderByChild, orderByKey, value, value)

    fun get(): Task<DataSnapshot> = Tasks.forResult(snapshot())

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(this, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = database.unlisten(listener)

    internal fun snapshot(): DataSnapshot {
        val ref = DatabaseReference(database, path)
        val value = database.read(path)
        if (orderByChild == null && !orderByKey) return DataSnapshot(ref, value)
        val children = (value as? Map<*, *>).orEmpty().map { (key, child) -> key as String to child }
            .filter { inRange(sortValue(it)) }
            .sortedWith { a, b -> compareOrder(sortValue(a), sortValue(b)).takeIf { it != 0 } ?: a.first.compareTo(b.first) }
        return DataSnapshot(ref, children.toMap(LinkedHashMap()).ifEmpty { null })
    }

    private fun sortValue(child: Pair<String, Any?>): Any? =
        if (orderByKey) child.first else (child.second as? Map<*, *>)?.get(orderByChild)

    private fun inRange(value: Any?) =
        (start == null || compareOrder(start, value) <= 0) && (end == null || compareOrder(value, end) <= 0)

    private fun rank(value: Any?) = when (value) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }

    private fun compareOrder(a: Any?, b: Any?): Int {
        val byRank = rank(a).compareTo(rank(b))
        return when {
            byRank != 0 -> byRank
            a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
            a is String && b is String -> a.compareTo(b)
            else -> 0
        }
    }
}

/**
 * A path in the in-memory Firebase Realtime Database stand-in. Writes apply at once and return
 * completed tasks.
 */
class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) :
    Query(database, path) {

    fun child(pathString: String): DatabaseReference {
        val keys = pathString.split("/").filter { it.isNotEmpty() }
        keys.forEach { validateKey(it) }
        return DatabaseReference(database, path + keys)
    }

    fun setValue(value: Any?): Task<Void> {
        database.write(listOf(path to value))
        return Tasks.forResult(null)
    }

    fun updateChildren(update: Map<String, Any?>): Task<Void> {
        database.write(update.map { (key, value) -> child(key).path to value })
        return Tasks.forResult(null)
    }
}
