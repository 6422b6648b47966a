/*
 * Binds rows of a phone-number cursor to ContactEntry rows and lets a fast-scroll list jump by the
 * first letter of display names. newView gives each row a ContactViewHolder as its tag. bindView
 * copies the cursor row into that holder and into the view, and the click listener, the price
 * update and the number query all read the holder afterwards. An AlphabetIndexer over the
 * display-name column is kept in step with the cursor through the constructor and swapCursor.
 * Avatars come from a contact-badge map keyed by contact id as a string; replacing that map
 * rebinds the visible rows.
 */
package com.synotia.gyuto.contacts.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.synotia.gyuto.contacts.domain.ContactBadgeData;
import com.synotia.gyuto.contacts.ui.ContactsFragment;
import com.synotia.gyuto.core.ui.widgets.ContactEntry;
import com.synotia.gyuto.rates.domain.DestinationPrice;
import com.synotia.gyuto.utils.ContactsUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * SimpleCursorAdapter implementation for Cursor obtained from a
 * ContactsContract.CommonDataKinds.Phone query.
 *
 */
@SuppressWarnings("unused")
public class ContactsAdapter extends SimpleCursorAdapter implements SectionIndexer{

    private LayoutInflater inflater;
    /**
     * Looked up by the contact id as a decimal string. May be null, and then bindView does not
     * touch avatars.
     */
    private Map<String, ContactBadgeData> contactBadgeDataMap;
    /**
     * Counter for holder.viewId; the first view gets 1 because incrementAndGet runs before the
     * value is read.
     */
    private AtomicInteger nextViewId;
    /**
     * Receives row clicks, along with the values of the holder bound to the clicked row.
     */
    private final ContactsFragment listener;
    /**
     * Null whenever the adapter has no cursor, and every section method checks for that.
     */
    private AlphabetIndexer indexer;

    public interface ContactsListener{
        void onContactDetailsClick(long contactDataRowId, long contactId, String phoneNumber, String contactName);
    }

    public ContactsAdapter(Context context, Map<String, ContactBadgeData> map, ContactsFragment listener, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contactBadgeDataMap = map;
        nextViewId = new AtomicInteger();
        this.listener = listener;
        initIndexer(c);
    }

    /**
     * Creates the indexer on the first non-null cursor and afterwards only points it at the new
     * cursor. The display-name column index taken from that first cursor must therefore hold for
     * every later one. Each character of the alphabet string is one section. A null cursor drops
     * the indexer, and the next non-null cursor builds a fresh one.
     */
    private void initIndexer(Cursor cursor) {
        if(cursor != null){
            if(indexer == null){
                indexer = new AlphabetIndexer(cursor, cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME),
                        "ABCDEFGHIJKLMN\u00d1OPQRSTUVWXYZ");
            }
            indexer.setCursor(cursor);

        }else {
            indexer = null;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final ContactEntry view = new ContactEntry(context);
        final ContactViewHolder holder = new ContactViewHolder();
        holder.viewId = nextViewId.incrementAndGet();
        holder.contactId = 0;
        view.setTag(holder);
        // The listener reads the holder's fields at click time rather than capturing values. After
        // the view is recycled, a click therefore reports the row last bound to it.
        view.setupLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContactDetailsClick(
                        holder.contactDataRowId,
                        holder.contactId,
                        holder.phoneNumber,
                        holder.name);
            }
        });
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        ContactEntry entryView = (ContactEntry) view;
        // getColumnIndex gives -1 for an absent column, so the cursor must project _ID,
        // CONTACT_ID, DISPLAY_NAME, NUMBER and TYPE.
        long contactDataRowId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
        long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
        // Resolves the type code to its localized label; no custom label text is passed.
        CharSequence label = ContactsContract.CommonDataKinds.Phone
                .getTypeLabel(context.getResources(), type, "");

        holder.contactDataRowId = contactDataRowId;
        holder.contactId = contactId;
        holder.phoneNumber = phoneNumber;
        holder.name = name;

        entryView.setNumber(phoneNumber);
        entryView.setName(name);
        entryView.setLabel(label);
        // Price and destination are reset on each bind because the view may be recycled from
        // another row; updatePriceInView fills them later.
        entryView.setPrice("");
        entryView.setDestName("");

        if(contactBadgeDataMap != null){
            // A contact without an entry gets a null uri, which is still passed to both the holder
            // and the view.
            ContactBadgeData data = contactBadgeDataMap.get(String.valueOf(contactId));
            Uri uri = null;
            if(data != null){
                uri = ContactsUtils.getContactThumbnailUri(data.getId(), data.getPhotoThumbnailUri());
            }
            holder.avatar = uri;
            entryView.setContactImage(uri);
        }
    }

    /**
     * Looks up the price by the cleaned form of the number stored in the view's holder. The view
     * must already be bound, and priceList must be non-null and keyed the same way. A price is
     * written only when the entry reports none through getPrice(), so an existing price is never
     * overwritten. A number with no price leaves the view unchanged.
     */
    public void updatePriceInView(View view, Map<String, DestinationPrice> priceList) {
        if(view != null) {
            if(view instanceof ContactEntry) {
                ContactEntry entryView = (ContactEntry) view;
                ContactViewHolder holder = (ContactViewHolder) entryView.getTag();
                DestinationPrice price = priceList.get(ContactsUtils.cleanNumber(holder.phoneNumber));
                if(price == null) {
                    return;
                }
                if(entryView.getPrice() == null) {
                    entryView.setPrice(price.getPrice());
                    entryView.setDestName(price.getDestName());
                }
            }
        }
    }

    /**
     * Returns the bound number only while the entry reports no price. It returns null for priced
     * entries, for null views and for views of other types.
     */
    public String getNumberFromView(View view){
        if(view != null){
            if(view instanceof ContactEntry) {
                ContactEntry entryView = (ContactEntry) view;
                ContactViewHolder holder = (ContactViewHolder) entryView.getTag();
                if(entryView.getPrice() != null) {
                    return null;
                } else {
                    return holder.phoneNumber;
                }
            }
        }
        return null;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // super.swapCursor hands back the previous cursor without closing it, and the caller owns
        // it. The indexer is rebuilt after the swap so the sections follow the new rows.
        Cursor oldCursor = super.swapCursor(cursor);
        initIndexer(cursor);
        return oldCursor;
    }

    @Override
    public Object[] getSections() {
        // An empty array, not null, stands for having no sections.
        return indexer != null ?  indexer.getSections() : new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // A missing or closed cursor yields 0 instead of being read by the indexer.
        if(getCursor() != null && !getCursor().isClosed()) {
            return indexer != null ?  indexer.getPositionForSection(section) : 0;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if(indexer == null){
            return 0;
        }
        int count = getCount();
        // Past the last row, the last row's section is given.
        if(position >= count){
            // For example, with 10 rows a position of 12 maps to the section of row 9; with no
            // rows the answer is 0.
            return count > 0 ? indexer.getSectionForPosition(count - 1) : 0;
        }
        return indexer.getSectionForPosition(position);
    }

    public void setContactBadgeDataMap(Map<String, ContactBadgeData> contactBadgeDataMap) {
        this.contactBadgeDataMap = contactBadgeDataMap;
        // Forces the visible rows to rebind so they pick up avatars from the new map.
        notifyDataSetChanged();
    }

    /**
     * Per-view state filled by bindView. contactId is 0 until the first bind, and avatar is set
     * only when a badge map exists.
     */
    public static class ContactViewHolder{
        public Uri avatar;
        public int viewId;
        public long contactDataRowId;
        public long contactId;
        public String name;
        public String phoneNumber;
    }
}
