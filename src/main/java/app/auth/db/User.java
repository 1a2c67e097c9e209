/*
 * Room entity for one row of the Users table. Name is the non-null primary key, and Hash and Adm
 * are stored as given. Equality, hash code and text form are all value-based over the three
 * fields, so two rows with the same name, hash and flag compare equal.
 */
package app.auth.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "Users")
public final class User {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "Name")
    public final String name;
    @ColumnInfo(name = "Hash")
    public final String hash;
    @ColumnInfo(name = "Adm")
    public final boolean isAdmin;

    public User(String name, String hash, boolean isAdmin) {
        this.name = name;
        this.hash = hash;
        this.isAdmin = isAdmin;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof User) {
                User other = (User) o;
                if (Objects.equals(name, other.name) && Objects.equals(hash, other.hash) && isAdmin == other.isAdmin) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields as (h(name)*31 + h(hash))*31 + flag; with name and hash both null and
        // isAdmin true, this gives 0, then 0, then 1.
        int result = (name != null ? name.hashCode() : 0) * 31;
        result = (result + (hash != null ? hash.hashCode() : 0)) * 31;
        return result + (isAdmin ? 1 : 0);
    }

    @Override
    public String toString() {
        // For example, this yields User(name=a, hash=h, isAdmin=false).
        return new StringBuilder("User(name=").append(name).append(", hash=").append(hash).append(", isAdmin=").append(isAdmin)
                .append(")").toString();
    }
}
