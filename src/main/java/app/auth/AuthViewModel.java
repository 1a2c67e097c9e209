/*
 * Holds the auth screen's data as a coroutine scope whose context is the one passed to the
 * constructor, so every job launched on it, such as the name load below or the login task started
 * from the login button, runs in that context. Each mutable holder is exposed a second time under
 * a read-only type. The users holder carries one User, and loginResult carries SignalEvent values.
 */
package app.auth;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.auth.db.User;
import app.auth.db.UserDao;
import app.signal.MutableSignal;
import app.signal.SignalEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class AuthViewModel implements CoroutineScope {
    public final UserDao userDao;
    public final CoroutineContext coroutineContext;
    public final MutableLiveData<User> mutableUsers;
    /**
     * The same object as mutableUsers, typed read-only for observers; it holds at most one User at
     * a time.
     */
    public final LiveData<User> users;
    public final MutableSignal<Unit> mutableLoginResult;
    public final LiveData<SignalEvent<Unit>> loginResult;

    public AuthViewModel(UserDao userDao, CoroutineContext coroutineContext) {
        this.userDao = userDao;
        this.coroutineContext = coroutineContext;
        mutableUsers = new MutableLiveData<>();
        users = mutableUsers;
        mutableLoginResult = new MutableSignal<>();
        loginResult = mutableLoginResult;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    /** Hands the names of all users to the callback, which runs in this object's context */
    public final Job loadUserNames(Function1<? super List<String>, Unit> callback) {
        // No extra context and the default start mode, so the task is scheduled at once in this
        // scope's context, and the returned Job can cancel it.
        return BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UserNamesTask(this, callback));
    }
}
