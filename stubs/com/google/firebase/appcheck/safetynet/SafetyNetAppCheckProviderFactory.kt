// Stand-in for App Check's SafetyNet provider factory (firebase-appcheck-safetynet), which no
// served repository has; only the members the app calls.
package com.google.firebase.appcheck.safetynet

import com.google.firebase.appcheck.AppCheckProviderFactory

class SafetyNetAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
    companion object {
        private val instance = SafetyNetAppCheckProviderFactory()

        @JvmStatic
        fun getInstance(): SafetyNetAppCheckProviderFactory = instance
    }
}
