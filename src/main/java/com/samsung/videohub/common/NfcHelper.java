/*
 * Wraps the device's default NfcAdapter for this context, and every method returns null or does
 * nothing when no adapter exists. createMessage builds an NDEF message holding one MIME-media
 * record.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import java.nio.charset.Charset;

public class NfcHelper extends ContextWrapper {

	NfcAdapter adapter;
	
	public NfcHelper(Context base) {
		super(base);
		
		initAdapter();
	}
	
	private void initAdapter() {
		
		adapter = NfcAdapter.getDefaultAdapter(this);
		
	}
	
	public void setPushCallback(NfcAdapter.CreateNdefMessageCallback callback, Activity activity) {
		
		if (adapter == null) return;
		
		
        adapter.setNdefPushMessageCallback(callback, activity);
	}

	public Parcelable[] getNdefMessages(Intent intent) {
		if (adapter == null) return null;
		
		return intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		
	}
	
    /**
     * The domain, encoded as US-ASCII, becomes the record's MIME type, and the record id is empty.
     */
    public NdefRecord createRecord(String domain, byte[] data) {
    	if (adapter == null) return null;
    	
		byte[] domainBytes = domain.getBytes(Charset.forName("US-ASCII"));
		return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, domainBytes, new byte[0], data);
        
    }
	
    /**
     * The payload joins the four values with '/' using the platform default charset; for example
     * ("abc", 3, "Movie", 2) gives "abc/3/Movie/2".
     */
    public NdefMessage createMessage(String contentId, int providerId, String title, int contentType) {
    	if (adapter == null) return null;
    	
			return new NdefMessage(
				createRecord("application/com.samsung.videohub", (
						contentId + "/" + providerId + "/" + title + "/" + contentType).getBytes()
				)
			);

    	
    }
}
