// Stand-in for the Kotlin accessor of Firebase Realtime Database (firebase-database-ktx), which no
// served repository has: hands out the stand-in database of com.google.firebase.database.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

/**
 * New per call; Firebase keeps one per URL.
 */
fun Firebase.database(url: String): FirebaseDatabase = FirebaseDatabase(url)
