package app.auth;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.auth.db.User;
import app.auth.db.UserDao;
import z.a.state.MutableSignal;
import z.a.state.SignalEvent;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/**
 * Implements CoroutineScope so login work can be launched straight on this object; every such
 * coroutine runs in the context passed to the constructor.
 */
public final class AuthViewModel implements CoroutineScope {
    public final UserDao userDao;
    public final CoroutineContext coroutineContext;
    /**
     * users and loginResult are read-only views of the same objects; new values are set only
     * through the mutable fields.
     */
    public final MutableLiveData<User> mutableUsers;
    public final LiveData<User> users;
    public final MutableSignal<Unit> mutableLoginResult;
    public final LiveData<SignalEvent<Unit>> loginResult;

    public AuthViewModel(UserDao userDao, CoroutineContext coroutineContext) {
        this.userDao = userDao;
        this.coroutineContext = coroutineContext;
        mutableUsers = new MutableLiveData<>();
        users = mutableUsers;
        mutableLoginResult = new MutableSignal<>(null, 1);
        loginResult = mutableLoginResult;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }
}
