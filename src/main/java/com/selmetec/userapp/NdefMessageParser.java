package com.selmetec.userapp;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the text records of an NDEF message: MIME "text/plain" records (their payload is the
 * text) and NFC Forum well-known text records (a status byte, the language code, then the text).
 * Any other record, including an empty or unknown one, gives nothing.
 */
public class NdefMessageParser {

	public static List<ParsedNdefRecord> parse(NdefMessage message) {
		List<ParsedNdefRecord> elements = new ArrayList<ParsedNdefRecord>();
		for (NdefRecord record : message.getRecords()) {
			byte[] payload = record.getPayload();

			if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA
					&& new String(record.getType(), Charset.forName("US-ASCII")).equals("text/plain")) {
				elements.add(new TextRecord(new String(payload, Charset.forName("UTF-8"))));
			} else if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
					&& Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
				// Bit 7 of the status byte picks UTF-16 over UTF-8; its low six bits are the length
				// of the language code that comes before the text.
				String encoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
				int languageLength = payload[0] & 0x3F;
				elements.add(new TextRecord(new String(payload, languageLength + 1,
						payload.length - languageLength - 1, Charset.forName(encoding))));
			}
		}
		return elements;
	}

	static class TextRecord implements ParsedNdefRecord {

		private final String mText;

		TextRecord(String text) {
			mText = text;
		}

		public String getText() {
			return mText;
		}

		public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
			TextView text = new TextView(activity);
			text.setText(mText);
			return text;
		}
	}
}
