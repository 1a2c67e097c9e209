/*
 * Marks an outcome as either a Placeholder, which carries nothing, or a Success carrying data;
 * only Success defines value equality, so Placeholders compare by identity.
 */
package app.docs;

import java.util.Objects;

/**
 * A Placeholder holds no data.
 */
public abstract class Result<T> {
    public Result() {}

    public static final class Placeholder<T> extends Result<T> {
        public Placeholder() {
            super();
        }
    }

    public static final class Success<T> extends Result<T> {
        public final T data;

        /**
         * A Success without data has null data and a hashCode of 0.
         */
        public Success() {
            super();
            data = null;
        }

        public Success(T data) {
            super();
            this.data = data;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other instanceof Success) {
                // The raw cast lets a Success of another type argument compare equal when its data
                // is equal.
                if (Objects.equals(data, ((Success) other).data)) return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return data != null ? data.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Success(data=" + data + ")";
        }
    }
}
