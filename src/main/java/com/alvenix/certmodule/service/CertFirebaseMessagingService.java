/*
 * Receives push messages and stores new study-group chat messages locally. When the data payload
 * has both study_group_id and message_id, and RealmHelper has no record of that message, it reads
 * the single message from the Firebase Realtime Database path given by
 * DBHelper.studyGroupMessages. CertMessageDisk converts the snapshot, and the result is appended
 * to the local study group if that group exists. Token refreshes, deleted messages and
 * notification payloads are only logged.
 */
package com.alvenix.certmodule.service;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.StudyGroup;

import java.util.Map;

public class CertFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String s)
    {
        Log.d("Tag", "Refreshed token");
    }

    @Override
    public void onDeletedMessages()
    {
        super.onDeletedMessages();

        Log.d("tag", "deleted");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage)
    {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            Log.d("Tag", "Message data payload: " + remoteMessage.getData());

            Map<String, String> map = remoteMessage.getData();

            // Both keys are required; a payload missing either one is only logged.
            if (map.containsKey("study_group_id") && map.containsKey("message_id"))
            {
                String studyGroupId = map.get("study_group_id");
                String messageId = map.get("message_id");
                Log.d("Tag", "" + RealmHelper.isWritedMessage (studyGroupId, messageId));
                // The local check comes first so a message already stored is not fetched and
                // appended twice.
                if (!RealmHelper.isWritedMessage(studyGroupId, messageId))
                {
                    // A single-value listener reads the message once and then detaches; its
                    // callbacks run asynchronously, after onMessageReceived has returned.
                    DBHelper.studyGroupMessages(studyGroupId).child(messageId).addListenerForSingleValueEvent(new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                        {
                            Log.d("Tag", "" + dataSnapshot);

                            CertMessageDisk.initFromDataSnapshot(dataSnapshot, new CertMessageDisk.OnLoadCompleteListener()
                            {
                                @Override
                                public void onLoaded(CertMessageDisk message)
                                {
                                    // The group is looked up when loading finishes; if no local
                                    // group has this id, the message is dropped.
                                    StudyGroup studyGroup = RealmHelper.getStudyGroup(studyGroupId);
                                    if (studyGroup != null)
                                    {
                                        RealmHelper.appendMessage(studyGroup, message, false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError)
                        {

                        }
                    });
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            Log.d("Tag", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
