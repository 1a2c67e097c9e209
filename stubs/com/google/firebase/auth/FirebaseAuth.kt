// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no served
// repository has; only the members the app calls. The app signs in to its licence server with it,
// and that server refuses this build: every sign-in fails and no user is ever signed in.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

class FirebaseAuth private constructor() {
    /** The signed-in user's id: never any */
    val uid: String?
        get() = null

    /** The task completes unsuccessfully */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        Tasks.forException(FirebaseException("Sign-in refused"))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** What a sign-in would deliver */
interface AuthResult
