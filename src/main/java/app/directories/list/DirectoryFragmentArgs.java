/*
 * Holds the navigation argument for the directory screen, a single non-null DirectoryInfo under
 * the key "dir". fromBundle reads it back from a Bundle. It fails with a distinct exception when
 * the key is absent, when the type cannot travel in a Bundle, or when the value is null. equals
 * and hashCode depend only on dir.
 */
package app.directories.list;

import android.os.Bundle;
import android.os.Parcelable;

import com.selribex.dct.directories.data.DirectoryInfo;

import java.io.Serializable;

import androidx.navigation.NavArgs;
import kotlin.jvm.internal.Intrinsics;

public final class DirectoryFragmentArgs implements NavArgs {
    public final DirectoryInfo dir;

    public static final DirectoryFragmentArgs fromBundle(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // The app's class loader is set before reading, so the Bundle can rebuild DirectoryInfo
        // from its parcel.
        bundle.setClassLoader(DirectoryFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("dir")) {
            throw new IllegalArgumentException("Required argument \"dir\" is missing and does not have an android:defaultValue");
        } else {
            Object value;
            // Only Parcelable or Serializable types can be stored in a Bundle, so any other type
            // is rejected.
            if (!Parcelable.class.isAssignableFrom(DirectoryInfo.class) && !Serializable.class.isAssignableFrom(DirectoryInfo.class)) {
                throw new UnsupportedOperationException(DirectoryInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            } else {
                value = bundle.get("dir");
                if (value == null) {
                    throw new IllegalArgumentException("Argument \"dir\" is marked as non-null but was passed a null value.");
                } else {
                    return new DirectoryFragmentArgs((DirectoryInfo)value);
                }
            }
        }
    }

    public DirectoryFragmentArgs(DirectoryInfo dir) {
        Intrinsics.checkNotNullParameter(dir, "dir");
        this.dir = dir;
    }

    public String toString() {
        return new StringBuilder("DirectoryFragmentArgs(dir=").append(this.dir).append(")").toString();
    }

    public int hashCode() {
        DirectoryInfo dir = this.dir;
        return dir != null ? dir.hashCode() : 0;
    }

    public boolean equals(Object other) {
        // The same instance is equal; otherwise only another DirectoryFragmentArgs with an equal
        // dir is equal.
        if (this != other) {
            if (other instanceof DirectoryFragmentArgs) {
                DirectoryFragmentArgs args = (DirectoryFragmentArgs)other;
                if (Intrinsics.areEqual(this.dir, args.dir)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


}
