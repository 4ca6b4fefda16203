/*
 * Defines a group chat session that can be called across processes over Binder: a service
 * implements the abstract methods by extending Stub, and clients reach it through the interface
 * returned by Stub.asInterface. Stub.onTransact maps each transaction code to one method. It
 * checks the interface token, unpacks the arguments from the data Parcel, calls the method, then
 * writes a no-exception marker followed by any result. Proxy does the mirror image: it writes the
 * token and the arguments, calls transact synchronously, rethrows any remote exception, then reads
 * the result. For every method, the code numbers and the order of writes and reads on both sides
 * must match exactly.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because the call may cross a process boundary through
 * Proxy and fail in the transport.
 */
public abstract interface IGroupChatSession
  extends IInterface
{
  public abstract void addParticipant(Participant participant)
    throws RemoteException;
  
  public abstract void addParticipants(List<Participant> participants)
    throws RemoteException;
  
  public abstract void addSessionListener(IGroupChatEventListener listener)
    throws RemoteException;
  
  public abstract String getGroupName()
    throws RemoteException;
  
  public abstract List<Participant> getParticipants()
    throws RemoteException;
  
  public abstract int getStatus()
    throws RemoteException;
  
  public abstract void leaveGroup()
    throws RemoteException;
  
  public abstract void removeParticipant(Participant participant)
    throws RemoteException;
  
  public abstract void removeParticipants(List<Participant> participants)
    throws RemoteException;
  
  public abstract void removeSessionListener(IGroupChatEventListener listener)
    throws RemoteException;
  
  public abstract long sendTextMessage(String text)
    throws RemoteException;
  
  /**
   * Service-side base class: a concrete session extends it and supplies the eleven abstract
   * methods, and Binder delivers incoming calls to onTransact.
   */
  public static abstract class Stub
    extends Binder
    implements IGroupChatSession
  {
    /**
     * The literal used as the interface token throughout this file must equal this string, or
     * enforceInterface on the receiving side rejects the call.
     */
    private static final String DESCRIPTOR = "com.huawei.rcs.message.IGroupChatSession";
    /**
     * These codes must equal both the case labels in onTransact and the first argument Proxy
     * passes to transact; for example getGroupName is 1 on both sides. Changing one number breaks
     * any client built against the old numbering.
     */
    static final int TRANSACTION_addParticipant = 4;
    static final int TRANSACTION_addParticipants = 5;
    static final int TRANSACTION_addSessionListener = 10;
    static final int TRANSACTION_getGroupName = 1;
    static final int TRANSACTION_getParticipants = 3;
    static final int TRANSACTION_getStatus = 2;
    static final int TRANSACTION_leaveGroup = 9;
    static final int TRANSACTION_removeParticipant = 6;
    static final int TRANSACTION_removeParticipants = 7;
    static final int TRANSACTION_removeSessionListener = 11;
    static final int TRANSACTION_sendTextMessage = 8;
    
    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface in the same process
      // hand it back directly.
      attachInterface(this, "com.huawei.rcs.message.IGroupChatSession");
    }
    
    /**
     * Returns null for a null binder. If the binder lives in this process and implements the
     * interface, it returns that object and no parceling happens. Otherwise it wraps the binder in
     * a new Proxy.
     */
    public static IGroupChatSession asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.huawei.rcs.message.IGroupChatSession");
      // The instanceof test keeps an object registered under the same descriptor but of another
      // type from being cast.
      if ((localInterface != null) && ((localInterface instanceof IGroupChatSession))) {
        return (IGroupChatSession)localInterface;
      }
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Shared by cases 4 and 6, and stays null when the caller sent the 0 flag for a null
      // participant.
      Participant participant = null;
      switch (code)
      {
      case 1: 
        // Parcel.enforceInterface throws SecurityException when the token at the head of data
        // differs from the descriptor, so mismatched callers never reach getGroupName.
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        String groupName = getGroupName();
        // The no-exception marker has to precede the result, because Proxy calls readException
        // before reading the value.
        reply.writeNoException();
        reply.writeString(groupName);
        return true;
      case 2: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        int status = getStatus();
        reply.writeNoException();
        reply.writeInt(status);
        return true;
      case 3: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        List<Participant> participants = getParticipants();
        reply.writeNoException();
        // writeTypedList writes a length and then each element, or -1 for a null list, which
        // Proxy's createTypedArrayList turns back into null.
        reply.writeTypedList(participants);
        return true;
      case 4: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        // A leading int of 1 means a Participant follows and 0 means null, matching how
        // Proxy.addParticipant writes it.
        if (data.readInt() != 0) {
          participant = (Participant)Participant.CREATOR.createFromParcel(data);
        }
        addParticipant(participant);
        reply.writeNoException();
        return true;
      case 5: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        // The list is rebuilt with Participant.CREATOR, so the implementation receives fresh
        // copies and not the caller's objects.
        addParticipants(data.createTypedArrayList(Participant.CREATOR));
        reply.writeNoException();
        return true;
      case 6: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        if (data.readInt() != 0) {
          participant = (Participant)Participant.CREATOR.createFromParcel(data);
        }
        removeParticipant(participant);
        reply.writeNoException();
        return true;
      case 7: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        removeParticipants(data.createTypedArrayList(Participant.CREATOR));
        reply.writeNoException();
        return true;
      case 8: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        // Both a null text and a message id travel as plain Parcel values; the service decides
        // what the returned long means.
        long messageId = sendTextMessage(data.readString());
        reply.writeNoException();
        reply.writeLong(messageId);
        return true;
      case 9: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        leaveGroup();
        reply.writeNoException();
        return true;
      case 10: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        // The listener arrives as a binder and is turned back into an IGroupChatEventListener
        // before the implementation sees it, so callbacks can go back to the client.
        addSessionListener(IGroupChatEventListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 11: 
        data.enforceInterface("com.huawei.rcs.message.IGroupChatSession");
        removeSessionListener(IGroupChatEventListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      // interface descriptor query
      case 1598968902: 
        // Answers with the descriptor and skips enforceInterface, because this query carries no
        // token.
        reply.writeString("com.huawei.rcs.message.IGroupChatSession");
        return true;
      default: 
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    private static class Proxy
      implements IGroupChatSession
    {
      /**
       * The binder every call transacts on; asBinder also returns it, so this Proxy passes to
       * other calls as the remote object itself.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      @Override
      public void addParticipant(Participant participant)
        throws RemoteException
      {
        // Both Parcels come from Android's pool and are recycled in finally, even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          if (participant != null)
          {
            // The presence flag lets a null participant cross the boundary; without it onTransact
            // could not tell a missing object from its fields.
            data.writeInt(1);
            participant.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flags of 0 make a blocking call: this thread waits until the service has filled reply.
          this.mRemote.transact(4, data, reply, 0);
          // Rethrows an exception that onTransact recorded in the reply, before any result is
          // read.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void addParticipants(List<Participant> participants)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          // A null list is written as -1 and reaches the service as null, not as an empty list.
          data.writeTypedList(participants);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void addSessionListener(IGroupChatEventListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          // A null listener is sent as a null binder and is not rejected here.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      @Override
      public String getGroupName()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          // The string is read only after readException, the same order in which onTransact wrote
          // the marker and then the name.
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Returns the same descriptor that the token and enforceInterface use.
       */
      public String getInterfaceDescriptor()
      {
        return "com.huawei.rcs.message.IGroupChatSession";
      }
      
      @Override
      public List<Participant> getParticipants()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          // Builds a new list with Participant.CREATOR, or null when the service returned a null
          // list.
          return reply.createTypedArrayList(Participant.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // The status int is passed through unchanged; this file gives its values no meaning.
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void leaveGroup()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void removeParticipant(Participant participant)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          // Same null-flag encoding as addParticipant, which case 6 in onTransact relies on.
          if (participant != null)
          {
            data.writeInt(1);
            participant.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void removeParticipants(List<Participant> participants)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          // Encoded like addParticipants; only the code, 7, tells the service to remove rather
          // than add.
          data.writeTypedList(participants);
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void removeSessionListener(IGroupChatEventListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          // Sends the listener's binder so the service can match it against the one added earlier.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long sendTextMessage(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IGroupChatSession");
          data.writeString(text);
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          // Returns the long the service wrote after the no-exception marker.
          return reply.readLong();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
