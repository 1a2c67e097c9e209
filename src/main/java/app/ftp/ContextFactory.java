/*
 * Function reference of arity one that builds an FtpInstance from its single argument, which
 * invoke casts to Context; INSTANCE is a shared ready-made copy.
 */
package app.ftp;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ContextFactory extends FunctionReferenceImpl implements Function1 {
    public static final ContextFactory INSTANCE = new ContextFactory();
    public ContextFactory() { super(1, FtpInstance.class, "<init>", "<init>(Landroid/content/Context;)V", 0); }
    @Override public FtpInstance invoke(Object ctx) { return new FtpInstance((Context) ctx); }
}
