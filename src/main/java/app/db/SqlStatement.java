package app.db;

import android.content.ContentValues;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * An SQL statement of the query builder, along with the names of the values
 * bound to its parameters.
 */
public final class SqlStatement {
	/** The text value of the query */
	public final String query;

	/** Names of the values bound to the parameters, in order */
	public final List<String> bindArgs;

	/** Execute the statement, binding the parameters to the named entries of {@code values} */
	public final Object executeWithValues(WritableDatabase db, ContentValues values, Continuation<? super Unit> continuation) {
		SafeContinuation result = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
		try {
			List<String> args = bindArgs;
			// A null list means the query takes no parameters and runs without binds.
			if (args != null) {
				int size = args.size();
				Object[] bindValues = new Object[size];
				for (int i = 0; i < size; i++) {
					bindValues[i] = null;
				}
				int count = bindArgs.size();
				for (int i = 0; i < count; i++) {
					// A name missing from values binds null.
					bindValues[i] = values.get(bindArgs.get(i));
				}
				db.db.execSQL(query, bindValues);
			} else {
				db.db.execSQL(query);
			}
			result.resumeWith(Unit.INSTANCE);
		} catch (Exception e) {
			result.resumeWith(ResultKt.createFailure(e));
		}
		// The suspension is resumed before this returns, so the outcome or the exception is
		// delivered at once.
		return result.getOrThrow();
	}

	/** Execute the statement with the given parameter values, which must match the bind names in number */
	public final Object executeWithArgs(WritableDatabase db, String[] args, Continuation<? super Unit> continuation) {
		SafeContinuation result = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
		try {
			List<String> expected = bindArgs;
			if (expected != null) {
				// Checked before execution so a mismatched count fails with a message naming both
				// numbers.
				if (args.length != expected.size()) {
					throw new Exception("Incorrect binds number. Expected: " + bindArgs.size() + ". Received: " + args.length);
				}
				db.db.execSQL(query, args);
			} else {
				db.db.execSQL(query);
			}
			result.resumeWith(Unit.INSTANCE);
		} catch (Exception e) {
			result.resumeWith(ResultKt.createFailure(e));
		}
		return result.getOrThrow();
	}

	public SqlStatement(String query, List<String> bindArgs) {
		this.query = query;
		this.bindArgs = bindArgs;
	}

	/**
	 * Return the prepared query along with its bindable arguments
	 * @param db The database wrapper instance
	 * @return Query, to be executed on a database, with arguments not yet bound
	 */
	public final BindQuery prepare(WritableDatabase db) {
		// A null bind list becomes an empty list so the caller always receives a list.
		return new BindQuery(db, query, bindArgs == null ? EmptyList.INSTANCE : bindArgs);
	}
}
