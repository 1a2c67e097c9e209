/*
 * Defines a one-method binder interface that sends a Request to another process and gets a Request
 * back. Stub is the receiving side: a subclass implements execute, and onTransact unpacks the
 * incoming parcel, calls execute and packs the result into the reply. Proxy is the calling side:
 * it writes the request into a parcel and sends it through the remote binder. asInterface chooses
 * between the two, returning the local object for a binder in the same process and wrapping any
 * other binder in a Proxy. Both sides use one layout: the descriptor token, then a 1 followed by
 * the request's two values, or a 0 for null.
 */
package scanner.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IExecutor extends IInterface {

    public Request execute(Request request) throws RemoteException;

    public static abstract class Stub extends Binder implements IExecutor {

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface on the same
            // binder return it, which is how asInterface avoids a Proxy inside one process.
            attachInterface(this, "com.honeywell.IExecutor");
        }

        public static IExecutor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("com.honeywell.IExecutor");

            // The instanceof test keeps a local object registered under the same descriptor but of
            // another type from being cast.
            if (localInterface != null && (localInterface instanceof IExecutor)) {
                return (IExecutor)localInterface;
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface reads the token that Proxy writes first and throws if it
                    // differs, so a parcel meant for another interface is rejected before any
                    // request data is read.
                    data.enforceInterface("com.honeywell.IExecutor");
                    // The leading int is the null flag. A 0 means the caller passed null, and
                    // execute then receives null.
                    Request request = (data.readInt() != 0) ? Request.CREATOR.createFromParcel(data) : null;
                    // The reply carries a 1 and the request execute returns, or the null marker 0.
                    Request result = this.execute(request);
                    // This must come before the payload, because Proxy calls readException before
                    // it reads the flag int.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    // One-way call: the caller's binder is read, and no reply is written.
                    data.enforceInterface("com.honeywell.IExecutor");
                    request = (data.readInt() != 0) ? Request.CREATOR.createFromParcel(data) : null;
                    IBinder binder = data.readStrongBinder();
                    asInterface(binder);
                    this.execute(request);
                    return true;
                // INTERFACE_TRANSACTION is the platform's descriptor query. It is answered with
                // the same descriptor string that attachInterface registered.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.honeywell.IExecutor");
                    return true;
            }
            // Any other code falls to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IExecutor {
            /**
             * The binder of the other process. Every call goes through its transact.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Request execute(Request request) throws RemoteException {
                // Both parcels come from the platform pool. The finally block recycles them even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Request result;

                try {
                    data.writeInterfaceToken("com.honeywell.IExecutor");

                    if (request != null) {
                        data.writeInt(1);
                        // The fields are written in the same order as Request.writeToParcel, so
                        // the Stub side can read them back with Request.CREATOR.
                        data.writeValue(request.json);
                        data.writeValue(request.params);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 1 with flags 0 is a synchronous call: it blocks until the other side
                    // has written the reply.
                    remote.transact(1, data, reply, 0);
                    // This rethrows an exception that the remote side reported through the reply,
                    // before any result is read.
                    reply.readException();

                    if (reply.readInt() != 0) {
                        result = Request.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }

}
