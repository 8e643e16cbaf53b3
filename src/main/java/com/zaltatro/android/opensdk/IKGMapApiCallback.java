/*
 * Defines a one-method Binder interface that delivers a result Bundle back to whoever passed the
 * callback to IKGMapApi.executeAsync. The receiving side subclasses Stub and implements onResult,
 * and the sending side wraps the IBinder it received with Stub.asInterface. Proxy.onResult sends
 * the call one-way, so the sender does not wait for onResult to run, and Stub.onTransact writes no
 * reply.
 */
package com.zaltatro.android.opensdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKGMapApiCallback extends IInterface {
   void onResult(Bundle result) throws RemoteException;

   /**
    * No-op implementation; asBinder returns null and onResult ignores the Bundle.
    */
   public static class Default implements IKGMapApiCallback {
      public IBinder asBinder() {
         return null;
      }

      public void onResult(Bundle result) throws RemoteException {
      }
   }

   public abstract static class Stub extends Binder implements IKGMapApiCallback {
      private static final String DESCRIPTOR = "com.zaltatro.android.opensdk.IKGMapApiCallback";
      /**
       * Must match the code Proxy.onResult passes to transact.
       */
      static final int TRANSACTION_onResult = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IKGMapApiCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process binders return the attached Stub directly; remote ones are wrapped in a
            // new Proxy.
            return local != null && local instanceof IKGMapApiCallback ? (IKGMapApiCallback)local : new IKGMapApiCallback.Stub.Proxy(binder);
         }
      }

      public static IKGMapApiCallback getDefaultImpl() {
         return IKGMapApiCallback.Stub.Proxy.sDefaultImpl;
      }

      /**
       * Same rule as IKGMapApi.Stub: a null impl returns false, and a second call once a default
       * is stored throws.
       */
      public static boolean setDefaultImpl(IKGMapApiCallback impl) {
         if (IKGMapApiCallback.Stub.Proxy.sDefaultImpl == null) {
            if (impl != null) {
               IKGMapApiCallback.Stub.Proxy.sDefaultImpl = impl;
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

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled;
         switch(code) {
         // reply with the descriptor
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            handled = true;
            break;
         case TRANSACTION_onResult:
            data.enforceInterface(DESCRIPTOR);
            Bundle result;
            // A 0 marker yields a null result, matching a Proxy call made with a null Bundle.
            if (data.readInt() != 0) {
               result = Bundle.CREATOR.createFromParcel(data);
            } else {
               result = null;
            }

            // Nothing goes into reply, since the Proxy sent this one-way and reads no reply.
            this.onResult(result);
            handled = true;
            break;
         default:
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IKGMapApiCallback {
         /**
          * Fallback shared by every Proxy of this interface; assigned only through
          * Stub.setDefaultImpl.
          */
         public static IKGMapApiCallback sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         public void onResult(Bundle result) throws RemoteException {
            // Only a data parcel is needed because the one-way transact takes a null reply.
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (result != null) {
                  data.writeInt(1);
                  result.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // The one-way flag means the caller does not wait for onResult to finish. The default
               // receives the result only when transact reports the code as unhandled.
               if (this.mRemote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY) || IKGMapApiCallback.Stub.getDefaultImpl() == null) {
                  return;
               }

               // Runs only when transact returned false and a default exists; the default gets the
               // same Bundle in this process.
               IKGMapApiCallback.Stub.getDefaultImpl().onResult(result);
            } finally {
               data.recycle();
            }
         }
      }
   }
}
