// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no served
// repository has; only the members the app calls. It is the app's licence and config server, as
// that server answers this build: licence lookups and device writes fail; the "configs" node holds
// no data, unless a test has put a config there through FirebaseDatabase.configForTests.
package com.google.firebase.database

import androidx.annotation.VisibleForTesting
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

class FirebaseDatabase internal constructor(val url: String) {
    /**
     * Ignored; Firebase enables disk persistence.
     */
    fun setPersistenceEnabled(isEnabled: Boolean) {}

    fun getReference(path: String) = DatabaseReference(path)

    companion object {
        /** What the config node holds; tests alone set it */
        @VisibleForTesting
        @JvmStatic
        var configForTests: Any? = null
    }
}

class DatabaseReference internal constructor(private val path: String) {
    /** Reads the node: the config node succeeds (empty unless a test filled it), every other read fails */
    fun get(): Task<DataSnapshot> =
        if (path == "configs") Tasks.forResult(DataSnapshot(path, FirebaseDatabase.configForTests))
        else Tasks.forException(FirebaseException("Permission denied: $path"))

    /** Writes fail */
    fun updateChildren(update: Map<String, Any?>): Task<Void> =
        Tasks.forException(FirebaseException("Permission denied: $path"))
}

/**
 * getValue only casts; Firebase maps the node's fields onto the class.
 */
class DataSnapshot internal constructor(private val key: String, private val value: Any?) {
    /** The node's value as the given class, or null when the node holds none of it */
    fun <T> getValue(valueType: Class<T>): T? = if (valueType.isInstance(value)) valueType.cast(value) else null

    override fun toString() = "DataSnapshot { key = $key, value = $value }"
}
