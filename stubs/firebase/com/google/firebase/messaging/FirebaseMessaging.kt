// Stand-in for Firebase Cloud Messaging's client (its token call needs Google's server, which no
// machine here reaches). The token is made on the device and kept until deleteToken; topic
// subscriptions are kept here, where the push server stand-in reads them.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private var currentToken: String? = null

    /** Topics this device is subscribed to. */
    val topics: MutableSet<String> = mutableSetOf()

    val token: Task<String>
        get() = Tasks.forResult(currentToken ?: UUID.randomUUID().toString().also { currentToken = it })

    fun deleteToken(): Task<Void> {
        currentToken = null
        return Tasks.forResult(null)
    }

    fun subscribeToTopic(topic: String): Task<Void> {
        topics.add(topic)
        return Tasks.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void> {
        topics.remove(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
