package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import java.util.TreeMap

/**
 * Stand-in for the Firebase Realtime Database (its server and Android client, which no registry
 * here serves), with only the members the app calls. It keeps one JSON-like tree in memory for the
 * life of the process, with values as the real database keeps them: String, Boolean, Long for
 * every whole number, Double, and maps of them. A null value removes its child, and a map left
 * empty disappears. Each ValueEventListener hears its value on the main looper when it is added
 * and again after every change at, above or under its path, until it is removed.
 */
class FirebaseDatabase private constructor() {

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }

    private var root: Any? = null
    private val listeners = mutableListOf<Pair<Query, ValueEventListener>>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    @Synchronized
    internal fun read(path: List<String>): Any? =
        path.fold(root) { node, key -> (node as? Map<*, *>)?.get(key) }

    /**
     * Applies every change at once, then tells each listener whose path meets a changed one.
     */
    @Synchronized
    internal fun write(changes: List<Pair<List<String>, Any?>>) {
        val normalized = changes.map { (path, value) -> path to normalize(value) }
        normalized.forEach { (path, value) -> root = put(root, path, value) }
        listeners.filter { (query, _) -> changes.any { (path, _) -> meets(query.path, path) } }
            .forEach { (query, listener) -> deliver(query, listener) }
    }

    @Synchronized
    internal fun listen(query: Query, listener: ValueEventListener) {
        listeners.add(query to listener)
        deliver(query, listener)
    }

    @Synchronized
    internal fun unlisten(listener: ValueEventListener) {
        listeners.removeAll { it.second === listener }
    }

    private fun deliver(query: Query, listener: ValueEventListener) {
        val snapshot = query.snapshot()
        Handler(Looper.getMainLooper()).post {
            if (synchronized(this) { listeners.any { it.second === listener } }) {
                listener.onDataChange(snapshot)
            }
        }
    }

    private fun meets(a: List<String>, b: List<String>) = a.zip(b).all { (x, y) -> x == y }

    private fun put(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        val children = TreeMap<String, Any>()
        (node as? Map<*, *>)?.forEach { (key, child) -> children[key as String] = child!! }
        val child = put(children[path[0]], path.drop(1), value)
        if (child == null) children.remove(path[0]) else children[path[0]] = child
        return children.ifEmpty { null }
    }

    private fun normalize(value: Any?): Any? = when (value) {
        null, is String, is Boolean -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Float, is Double -> (value as Number).toDouble().let { if (it % 1.0 == 0.0) it.toLong() else it }
        is Map<*, *> -> TreeMap<String, Any>().apply {
            value.forEach { (key, child) ->
                val name = key.toString().also { validateKey(it) }
                normalize(child)?.let { put(name, it) }
            }
        }.ifEmpty { null }
        else -> throw DatabaseException("Failed to parse value of type ${value.javaClass.name}")
    }
}

internal fun validateKey(key: String) {
    if (key.any { it in ".#$[]" }) {
        throw DatabaseException("Invalid key: $key. Keys must not contain '.', '#', '$', '[', or ']'")
    }
}
