package app.ftp;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ContextFactory extends FunctionReferenceImpl implements Function1<Context, FtpInstance> {
    public static final ContextFactory INSTANCE = new ContextFactory();
    public ContextFactory() { super(1, FtpInstance.class, "<init>", "<init>(Landroid/content/Context;)V", 0); }
    @Override public FtpInstance invoke(Context ctx) { return new FtpInstance(ctx); }
}
