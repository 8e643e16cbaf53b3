/*
 * Defines the Binder interface a client implements to receive named events with a Bundle payload,
 * after handing the listener to IKGMapApi.registerEventListener. Unlike IKGMapApiCallback, onEvent
 * is sent as a blocking call: the Proxy waits for the reply and rethrows any exception recorded
 * there, so a slow listener delays the sender. Stub.onTransact reads the event name first, then
 * the nullable Bundle, in the order the Proxy wrote them.
 */
package com.zaltatro.android.opensdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKGMapApiEventListener extends IInterface {
   void onEvent(String event, Bundle args) throws RemoteException;

   /**
    * No-op implementation; asBinder returns null and events are dropped.
    */
   public static class Default implements IKGMapApiEventListener {
      public IBinder asBinder() {
         return null;
      }

      public void onEvent(String event, Bundle args) throws RemoteException {
      }
   }

   public abstract static class Stub extends Binder implements IKGMapApiEventListener {
      private static final String DESCRIPTOR = "com.zaltatro.android.opensdk.IKGMapApiEventListener";
      /**
       * Must match the code Proxy.onEvent passes to transact.
       */
      static final int TRANSACTION_onEvent = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IKGMapApiEventListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process binders return the attached Stub; remote ones get a new Proxy.
            return local != null && local instanceof IKGMapApiEventListener ? (IKGMapApiEventListener)local : new IKGMapApiEventListener.Stub.Proxy(binder);
         }
      }

      public static IKGMapApiEventListener getDefaultImpl() {
         return IKGMapApiEventListener.Stub.Proxy.sDefaultImpl;
      }

      /**
       * Stores only the first non-null listener; null returns false, and a second assignment
       * throws.
       */
      public static boolean setDefaultImpl(IKGMapApiEventListener impl) {
         if (IKGMapApiEventListener.Stub.Proxy.sDefaultImpl == null) {
            if (impl != null) {
               IKGMapApiEventListener.Stub.Proxy.sDefaultImpl = impl;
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
         case TRANSACTION_onEvent:
            data.enforceInterface(DESCRIPTOR);
            // The event name comes before the Bundle marker, matching the write order in
            // Proxy.onEvent.
            String event = data.readString();
            Bundle args;
            // 0 means no payload, so onEvent receives a null Bundle.
            if (data.readInt() != 0) {
               args = Bundle.CREATOR.createFromParcel(data);
            } else {
               args = null;
            }

            this.onEvent(event, args);
            // Written after onEvent returns normally, which the Proxy's readException expects to
            // find before it returns.
            reply.writeNoException();
            handled = true;
            break;
         default:
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IKGMapApiEventListener {
         /**
          * Fallback shared by all Proxy instances; set only through Stub.setDefaultImpl.
          */
         public static IKGMapApiEventListener sDefaultImpl;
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

         public void onEvent(String event, Bundle args) throws RemoteException {
            Parcel data = Parcel.obtain();
            // A reply parcel is needed because this call waits for the listener, unlike
            // IKGMapApiCallback.onResult.
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(event);
               if (args != null) {
                  data.writeInt(1);
                  args.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Flags 0 make transact block until the listener's side has run onEvent. On a false
               // return with a default set, the default receives the event and readException is
               // skipped.
               if (!this.mRemote.transact(TRANSACTION_onEvent, data, reply, 0) && IKGMapApiEventListener.Stub.getDefaultImpl() != null) {
                  IKGMapApiEventListener.Stub.getDefaultImpl().onEvent(event, args);
                  return;
               }

               // Rethrows an exception written by the listener side; no result value follows it in
               // the reply.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
