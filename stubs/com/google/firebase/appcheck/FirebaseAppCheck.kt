// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck), which no served
// repository has; only the members the app calls. There is no server here to attest to, so
// installing a provider has no effect.
package com.google.firebase.appcheck

class FirebaseAppCheck private constructor() {
    /**
     * Empty here; App Check installs the factory.
     */
    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {}

    companion object {
        private val instance = FirebaseAppCheck()

        @JvmStatic
        fun getInstance(): FirebaseAppCheck = instance
    }
}

/** Makes the providers that attest the app */
interface AppCheckProviderFactory
