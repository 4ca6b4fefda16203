/*
 * Implements a group chat session on top of IGroupChatSession.Stub. Requests to add or remove
 * members, leave, or send text are checked against the session status and handed to a
 * GroupChatSessionListener, keyed by group name. The notify methods update local status and
 * membership and pass each event to every registered IGroupChatEventListener. Requests never
 * change local state themselves; the participant list changes only through notifyParticipantAdded
 * and notifyParticipantDeleted. Status starts at 0, which equals STATUS_READY, so requests are
 * accepted before notifyChatGroupCreated, and the request methods throw once
 * notifyChatGroupDeleted has set STATUS_END.
 */
package com.huawei.rcs.message;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class GroupChatSession extends IGroupChatSession.Stub {
    public final static int STATUS_READY = 0;
    public final static int STATUS_END = 1;

    private Logger logger = Logger.getLogger(getClass().getName());

    private String groupName;
    private List<Participant> participants;
    private int status;

    /**
     * RemoteCallbackList drops a listener when its process dies and allows only one broadcast at a
     * time, so every beginBroadcast below is paired with finishBroadcast.
     */
    private final RemoteCallbackList<IGroupChatEventListener> mCallbacks = new RemoteCallbackList<IGroupChatEventListener>();
    private GroupChatSessionListener mSessionListener;

    public GroupChatSession(final String name,
            final List<Participant> participants,
            final GroupChatSessionListener sessionListener) {
        this.groupName = name;
        this.mSessionListener = sessionListener;
        // A null list becomes an empty ArrayList; a non-null list is kept as given, not copied, so
        // later notify calls mutate the caller's list and getParticipants exposes that same list.
        if (participants != null) {
            this.participants = participants;
        } else {
            this.participants = new ArrayList<Participant>() ;
        }
    }

    public void addParticipant(final Participant participant) throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        }

        if (mSessionListener == null) {
            throw new RemoteException();
        }

        List<Participant> addList = new ArrayList<Participant>(1);
        addList.add(participant);
        addParticipants(addList);
    }

    public void addParticipants(final List<Participant> participants)
            throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        }

        // A null or empty request is a silent no-op, checked before the listener so it succeeds
        // even when no listener is set.
        if (participants == null || participants.size() == 0) {
            return;
        }

        if (mSessionListener == null) {
            throw new RemoteException();
        }

        // Any failure from the listener, checked or unchecked, is logged with its message and
        // replaced by a bare RemoteException that does not carry the original cause.
        try {
            mSessionListener.addParticipants(groupName, participants);
        } catch (Exception e) {
            LogApi.e("addParticipants exception:", e.getMessage());
            throw new RemoteException();
        }
    }

    public void addSessionListener(final IGroupChatEventListener listener)
            throws RemoteException {
        if (listener != null) {
            mCallbacks.register(listener);
        }
    }

    public String getGroupName() throws RemoteException {
        return groupName;
    }

    public List<Participant> getParticipants() throws RemoteException {
        return participants;
    }

    public int getStatus() throws RemoteException {
        return status;
    }

    public void leaveGroup() throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        }

        if (mSessionListener == null) {
            throw new RemoteException();
        }

        try {
            mSessionListener.leaveGroup(groupName);
        } catch (Exception e) {
            LogApi.e("leaveGroup exception:", e.getMessage());
            throw new RemoteException();
        }
    }

    public void notifyChatGroupCreated() {
        status = STATUS_READY;
        // beginBroadcast returns the count of live callbacks; a RemoteException from one callback
        // is logged and the loop goes on, so the remaining listeners still get the event.
        int non = mCallbacks.beginBroadcast();
        for (int i = 0; i < non; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionStarted();
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyChatGroupDeleted() {
        status = STATUS_END;
        int non = mCallbacks.beginBroadcast();
        for (int i = 0; i < non; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionTerminated();
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyParticipantAdded(final Participant contact) {
        // Adds without checking for an existing entry, so a repeated notification for the same
        // contact creates a duplicate.
        participants.add(contact);
        int non = mCallbacks.beginBroadcast();
        for (int i = 0; i < non; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleParticipantAdded(
                        contact);
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyParticipantDeleted(final Participant contact) {
        // List.remove(Object) drops only the first entry that equals the contact; an absent
        // contact leaves the list unchanged, but listeners are still notified.
        participants.remove(contact);
        int non = mCallbacks.beginBroadcast();
        for (int i = 0; i < non; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleParticipantDeleted(
                        contact);
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void removeParticipant(final Participant participant)
            throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        }

        // This checks the session's own participant list, not the argument: with no known members
        // the request returns without reaching the listener.
        if (participants == null || participants.size() == 0) {
            return;
        }

        if (mSessionListener == null) {
            throw new RemoteException();
        }

        List<Participant> removeList = new ArrayList<Participant>(1);
        removeList.add(participant);
        removeParticipants(removeList);
    }

    public void removeParticipants(final List<Participant> participants)
            throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        }

        if (participants == null || participants.size() == 0) {
            return;
        }

        if (mSessionListener == null) {
            throw new RemoteException();
        }

        try {
            mSessionListener.removeParticipants(groupName, participants);
        } catch (Exception e) {
            LogApi.e("removeParticipants exception:", e.getMessage());
            throw new RemoteException();
        }
    }

    public void removeSessionListener(final IGroupChatEventListener listener)
            throws RemoteException {
        if (listener != null) {
            mCallbacks.unregister(listener);
        }
    }

    public long sendTextMessage(String text) throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        }

        // Unlike the other requests, a missing session listener is not an error here; the call
        // simply returns 0.
        long ret = 0;
        if (mSessionListener != null) {
            try {
                ret = mSessionListener.sendGroupTextMessage(groupName, text);
            } catch (Exception e) {
                LogApi.e("sendTextMessage exception:", e.getMessage());
                throw new RemoteException();
            }
        }

        return ret;
    }
}
