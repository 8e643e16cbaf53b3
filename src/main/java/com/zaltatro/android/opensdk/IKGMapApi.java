/*
 * Defines a Binder IPC contract for a remote map service with three kinds of calls: blocking
 * execute calls, fire-and-forget executeAsync calls that answer through an IKGMapApiCallback, and
 * registration of IKGMapApiEventListener objects for named events. A service subclasses Stub and
 * implements the four methods. A client passes the service's IBinder to Stub.asInterface and calls
 * the object it gets back. Proxy writes each call's arguments into a Parcel in a fixed order, and
 * Stub.onTransact reads them back in that same order, so both sides must change together. A
 * process-wide default, held in Proxy.sDefaultImpl, receives calls that the remote side reports as
 * unhandled.
 */
package com.zaltatro.android.opensdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IKGMapApi extends IInterface {
   Bundle execute(String method, Bundle args) throws RemoteException;

   void executeAsync(String method, Bundle args, IKGMapApiCallback callback) throws RemoteException;

   Bundle registerEventListener(List<String> events, IKGMapApiEventListener listener) throws RemoteException;

   Bundle unregisterEventListener(List<String> events, IKGMapApiEventListener listener) throws RemoteException;

   /**
    * Every method does nothing, and execute and both register methods return null, so this can act
    * as a no-op fallback for Stub.setDefaultImpl or as a base that overrides only some calls.
    */
   public static class Default implements IKGMapApi {
      public IBinder asBinder() {
         return null;
      }

      public Bundle execute(String method, Bundle args) throws RemoteException {
         return null;
      }

      public void executeAsync(String method, Bundle args, IKGMapApiCallback callback) throws RemoteException {
      }

      public Bundle registerEventListener(List<String> events, IKGMapApiEventListener listener) throws RemoteException {
         return null;
      }

      public Bundle unregisterEventListener(List<String> events, IKGMapApiEventListener listener) throws RemoteException {
         return null;
      }
   }

   /**
    * Server-side base class; the constructor attaches this object under DESCRIPTOR, so asInterface
    * in the same process returns it directly instead of wrapping it in a Proxy.
    */
   public abstract static class Stub extends Binder implements IKGMapApi {
      private static final String DESCRIPTOR = "com.zaltatro.android.opensdk.IKGMapApi";
      /**
       * Transaction codes shared by Proxy and onTransact; each number must match on both sides,
       * and they start at 1, the first value available for user calls.
       */
      static final int TRANSACTION_execute = 1;
      static final int TRANSACTION_executeAsync = 2;
      static final int TRANSACTION_registerEventListener = 3;
      static final int TRANSACTION_unregisterEventListener = 4;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IKGMapApi asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            // queryLocalInterface finds the attached object only when the binder lives in this
            // process; for a remote binder it returns null, and calls then go through a new Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local != null && local instanceof IKGMapApi ? (IKGMapApi)local : new Proxy(binder);
         }
      }

      public static IKGMapApi getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * Only the first non-null impl is stored. A null impl returns false and leaves the slot
       * empty, while any call made after a default is set throws, even one passing the same
       * object.
       */
      public static boolean setDefaultImpl(IKGMapApi impl) {
         if (Proxy.sDefaultImpl == null) {
            if (impl != null) {
               Proxy.sDefaultImpl = impl;
               return true;
            }
         } else {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }

         return false;
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Runs on the server for each incoming call; each case reads fields in exactly the order the
       * matching Proxy method wrote them.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         Bundle args;
         boolean handled;
         switch(code) {
         // reply with the descriptor
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            handled = true;
            break;
         case TRANSACTION_execute:
            // Checks the interface token the Proxy wrote first, and throws SecurityException on a
            // mismatch.
            data.enforceInterface(DESCRIPTOR);
            String method = data.readString();
            // Nullable Bundle convention: an int of 0 means null, and any other value is followed
            // by the Bundle. For example, a Proxy call with args null writes only 0, and execute
            // receives null.
            if (data.readInt() != 0) {
               args = Bundle.CREATOR.createFromParcel(data);
            } else {
               args = null;
            }

            Bundle result = this.execute(method, args);
            // Must come before the result, because the Proxy calls readException first and then
            // reads the 1/0 marker.
            reply.writeNoException();
            if (result != null) {
               reply.writeInt(1);
               result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }

            handled = true;
            break;
         // No reply is written, because the Proxy sends this call one-way and reads nothing back.
         case TRANSACTION_executeAsync:
            data.enforceInterface(DESCRIPTOR);
            String asyncMethod = data.readString();
            if (data.readInt() != 0) {
               args = Bundle.CREATOR.createFromParcel(data);
            } else {
               args = null;
            }

            // A null callback binder gives a null callback; a local binder gives the object
            // itself, and a remote one gives a Proxy.
            this.executeAsync(asyncMethod, args, IKGMapApiCallback.Stub.asInterface(data.readStrongBinder()));
            handled = true;
            break;
         case TRANSACTION_registerEventListener:
            data.enforceInterface(DESCRIPTOR);
            // Rebuilds the list the Proxy wrote with writeStringList; a null list written there
            // reads back as null.
            List<String> registerEvents = data.createStringArrayList();
            IKGMapApiEventListener registerListener = IKGMapApiEventListener.Stub.asInterface(data.readStrongBinder());
            Bundle registerResult = this.registerEventListener(registerEvents, registerListener);
            reply.writeNoException();
            if (registerResult != null) {
               reply.writeInt(1);
               registerResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }

            handled = true;
            break;
         case TRANSACTION_unregisterEventListener:
            data.enforceInterface(DESCRIPTOR);
            List<String> unregisterEvents = data.createStringArrayList();
            IKGMapApiEventListener unregisterListener = IKGMapApiEventListener.Stub.asInterface(data.readStrongBinder());
            Bundle unregisterResult = this.unregisterEventListener(unregisterEvents, unregisterListener);
            reply.writeNoException();
            if (unregisterResult != null) {
               reply.writeInt(1);
               unregisterResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }

            handled = true;
            break;
         // Unhandled codes go to Binder.onTransact; the Proxy methods treat a false return from
         // transact as unhandled and turn to the default implementation.
         default:
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IKGMapApi {
         /**
          * Shared by all Proxy instances of this interface; set only through Stub.setDefaultImpl.
          */
         public static IKGMapApi sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public Bundle execute(String method, Bundle args) throws RemoteException {
            // Pooled parcels are recycled in finally, so they go back to the pool even if transact
            // or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(method);
               if (args != null) {
                  data.writeInt(1);
                  args.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Flags 0 make transact block until the server replies. On a false return with a
               // default set, the default answers locally and the reply is never read.
               if (!this.mRemote.transact(TRANSACTION_execute, data, reply, 0) && IKGMapApi.Stub.getDefaultImpl() != null) {
                  return IKGMapApi.Stub.getDefaultImpl().execute(method, args);
               }

               // Rethrows an exception the server recorded; otherwise the 1/0 marker decides
               // between a new Bundle and null.
               reply.readException();
               if (reply.readInt() != 0) {
                  return Bundle.CREATOR.createFromParcel(reply);
               }

               return null;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Only a data parcel is obtained, because the one-way transact below passes a null reply.
          */
         public void executeAsync(String method, Bundle args, IKGMapApiCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(method);
               if (args != null) {
                  data.writeInt(1);
                  args.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               IBinder callbackBinder;
               if (callback != null) {
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }

               data.writeStrongBinder(callbackBinder);
               // The one-way flag: transact returns without waiting for the remote
               // side to run, and no reply parcel is used.
               if (this.mRemote.transact(TRANSACTION_executeAsync, data, null, IBinder.FLAG_ONEWAY) || IKGMapApi.Stub.getDefaultImpl() == null) {
                  return;
               }

               // Reached only when transact returned false and a default is set; the default then
               // runs the call in this process with the same arguments.
               IKGMapApi.Stub.getDefaultImpl().executeAsync(method, args, callback);
            } finally {
               data.recycle();
            }
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         public Bundle registerEventListener(List<String> events, IKGMapApiEventListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Written as a length-prefixed list, which Stub reads back with
               // createStringArrayList.
               data.writeStringList(events);
               IBinder listenerBinder;
               if (listener != null) {
                  listenerBinder = listener.asBinder();
               } else {
                  listenerBinder = null;
               }

               data.writeStrongBinder(listenerBinder);
               if (!this.mRemote.transact(TRANSACTION_registerEventListener, data, reply, 0) && IKGMapApi.Stub.getDefaultImpl() != null) {
                  return IKGMapApi.Stub.getDefaultImpl().registerEventListener(events, listener);
               }

               reply.readException();
               if (reply.readInt() != 0) {
                  return Bundle.CREATOR.createFromParcel(reply);
               }

               return null;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Marshals exactly like registerEventListener; only the transaction code tells the server
          * which of the two was called.
          */
         public Bundle unregisterEventListener(List<String> events, IKGMapApiEventListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStringList(events);
               IBinder listenerBinder;
               if (listener != null) {
                  listenerBinder = listener.asBinder();
               } else {
                  listenerBinder = null;
               }

               data.writeStrongBinder(listenerBinder);
               if (!this.mRemote.transact(TRANSACTION_unregisterEventListener, data, reply, 0) && IKGMapApi.Stub.getDefaultImpl() != null) {
                  return IKGMapApi.Stub.getDefaultImpl().unregisterEventListener(events, listener);
               }

               reply.readException();
               if (reply.readInt() != 0) {
                  return Bundle.CREATOR.createFromParcel(reply);
               }

               return null;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
