package app.signal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

/**
 * The states are the nested Success, Error and Loading classes.
 * Idle (nothing yet, or reset) and Triggered (with its kinds) are the two states added beside them.
 */
public abstract class SignalEvent<T> {
    public static final Companion companion = new Companion(null);

    public SignalEvent(DefaultConstructorMarker marker) {
    }

    public SignalEvent() {
    }

    public static final class Success<T> extends SignalEvent<T> {
        public final T data;

        @Override
        public boolean equals(Object o) {
            // Only the same instance, or another Success with equal data (Intrinsics.areEqual), is
            // equal.
            if(this != o) {
                if(o instanceof Success) {
                    Success other = (Success) o;
                    if(Intrinsics.areEqual(this.data, other.data)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            T value = this.data;
            // Null data hashes to 0.
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            // With null data this gives "Success(data=null)".
            return new StringBuilder("Success(data=").append(this.data).append(")").toString();
        }

        public Success() {
            this(null, 1);
        }

        public Success(Object data, int i) {
            super(null);
            int defaultMask = i & 1;
            this.data = defaultMask != 0 ? null : (T) data;
        }
    }

    public static class Error<T> extends SignalEvent<T> {
        public final int code;
        public final String errMsg;
        public final ResponseBody body;

        public Error(int code, String errMsg) {
            this(code, errMsg, null, 0);
        }

        public Error(int i, String errMsg, ResponseBody body, int errCode) {
            super(null);
            // Bit 2 of errCode swaps errMsg for an empty string before the check below, so errCode
            // 2 or 6 gives "".
            if((errCode & 2) != 0) {
                errMsg = "";
            }
            Intrinsics.checkNotNullParameter(errMsg, "errMsg");
            int defaultMask = errCode & 4;
            this.code = i;
            this.errMsg = errMsg;
            this.body = defaultMask != 0 ? null : body;
        }
    }

    public static final class Loading<T> extends SignalEvent<T> {
        public Loading() {
            this(0, 1);
        }

        public Loading(double progress, int i) {
            super(null);
            int defaultMask = i & 1;
        }
    }

    /** Nothing has happened yet, or the signal was reset */
    public static final class Idle<T> extends SignalEvent<T> {
    }

    /** Something the observers react to has happened: one of the kinds below */
    public static class Triggered<T> extends SignalEvent<T> {
    }

    public static final class Done<T> extends Triggered<T> {
    }

    public static final class Changed<T> extends Triggered<T> {
    }

    public static final class Value<T> extends Triggered<T> {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
