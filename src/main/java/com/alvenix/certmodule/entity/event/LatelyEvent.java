/*
 * Snapshot of the current event code and selected subject codes, turned into a map for Firebase or
 * into a JSON array of subject codes.
 */
package com.alvenix.certmodule.entity.event;

import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LatelyEvent {
    public long date;
    public String event_code;
    public Map<String, Boolean> selected_subject;

    /**
     * Needs selected_subject to be non-null; its keys become a JSON array in the map's key order,
     * so {"A":true,"B":true} gives ["A","B"].
     */
    public String getSelectedSubject() {
        ArrayList<String> arr = new ArrayList<>(selected_subject.keySet());
        return new Gson().toJson(arr);
    }

    public static LatelyEvent initFromCurrentEvent(){
        LatelyEvent latelyEvent = new LatelyEvent();
        latelyEvent.event_code = Event.crrEventCode();
        latelyEvent.selected_subject = Preferences.getSelectedSubjectCodes(CertModuleApplication.getInstance());
        return latelyEvent;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event_code", event_code);
        // The date field of this object is not used here; ServerValue.TIMESTAMP lets the Firebase
        // server fill in the write time.
        map.put("date", ServerValue.TIMESTAMP);
        if (selected_subject != null) {
            map.put("selected_subject",selected_subject);
        }
        return map;
    }
}
