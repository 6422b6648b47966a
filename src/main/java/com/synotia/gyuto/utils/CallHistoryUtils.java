/*
 * Turns call history into display-ready records: parseCallRecords deserializes a JSON array
 * response into CallHistoryElement objects, and processCallHistory pairs each of those with
 * contact details looked up by number in the contacts repository. Both methods return a new list
 * and never null, so callers can iterate the result directly.
 */
package com.synotia.gyuto.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.synotia.gyuto.Injector;
import com.synotia.gyuto.R;
import com.synotia.gyuto.calls.domain.CallHistoryElement;
import com.synotia.gyuto.calls.domain.RichCallHistoryElement;
import com.synotia.gyuto.contacts.domain.ContactBadgeData;
import com.synotia.gyuto.contacts.repository.ContactsInfoRepository;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class CallHistoryUtils {
    public static List<RichCallHistoryElement> processCallHistory(List<CallHistoryElement> callHistoryElements, Context context){

        List<RichCallHistoryElement> richCallHistoryElements = new ArrayList<>();
        // Null or empty input returns early, before the repository is fetched.
        if(callHistoryElements == null || callHistoryElements.isEmpty()) return richCallHistoryElements;
        ContactsInfoRepository contactsInfoRepository = Injector.getContactsInfoRepository(context);
        for(CallHistoryElement callHistoryElement: callHistoryElements){
            RichCallHistoryElement newRichCallHistoryElement = new RichCallHistoryElement(callHistoryElement,null,null);
            // These are the values used when no contact matches the number: the john_doe string
            // resource as the name, no thumbnail, and row id -1.
            String contactName = context.getString(R.string.john_doe), thumbnailUri = null;
            long contactDataRowId = -1;
            ContactBadgeData contactBadgeData = contactsInfoRepository.getDataForNumber(callHistoryElement.getNumber());
            if( contactBadgeData != null) {
                contactName = contactBadgeData.getDisplayName();
                thumbnailUri = contactBadgeData.getPhotoThumbnailUri();
                contactDataRowId = contactBadgeData.getContactDataRowId();
            }
            newRichCallHistoryElement.setContactName(contactName);
            newRichCallHistoryElement.setContactThumbnail(thumbnailUri);
            newRichCallHistoryElement.setContactDataRowId(contactDataRowId);
            // The output keeps the input order, with one rich element per input element.
            richCallHistoryElements.add(newRichCallHistoryElement);
        }
        return richCallHistoryElements;
    }
    public static List<CallHistoryElement> parseCallRecords(String response) {


        List<CallHistoryElement> callRecords = new ArrayList<>();

        // Fields declared final, transient or static are skipped during deserialization, and dates
        // are read with this pattern, which has no zone and no fractional seconds.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();



        JsonArray jsonRecords;

        // Any parse failure, including a body that is not a JSON array, yields an empty list
        // instead of an exception.
        try {
            jsonRecords =
                    new JsonParser().parse(response).getAsJsonArray();
        } catch (Exception e) {
            return callRecords;
        }
        for (JsonElement record : jsonRecords) {

            callRecords.add(gson.fromJson(record, CallHistoryElement.class));
        }
        return callRecords;
    }
}
