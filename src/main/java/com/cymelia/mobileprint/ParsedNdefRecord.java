/*
 * Decodes an NFC record payload into a version byte, a status byte and a run of id/length/data
 * entries. The entry with id 1 is kept as the primary field and the entry with id 2 as the
 * secondary field. parse always returns an instance, which keeps its defaults when the payload is
 * too short.
 */
package com.cymelia.mobileprint;

import android.nfc.NdefRecord;

public class ParsedNdefRecord extends RecordTarget {
	private byte version = 0x01;
	private int status = 0x00;
	private NdefField primaryRecord = null;
	private NdefField secondaryRecord = null;
	public static ParsedNdefRecord parse(NdefRecord ndefRecord) {
		byte[] payload = ndefRecord.getPayload();
		ParsedNdefRecord parsedNdefRecord = new ParsedNdefRecord();
		// A payload shorter than two bytes leaves the defaults in place: version 0x01, status 0
		// and no fields.
		if (payload == null || payload.length < 2) {
			return parsedNdefRecord;
		}
		parsedNdefRecord.setVersion(payload[0]);
		// The status byte is sign-extended, so 0xFF becomes -1.
		parsedNdefRecord.setStatus((int) payload[1]);
		int index = 2;
		// Each entry: id byte, length byte, then the data bytes
		while(index + 1 < payload.length) {
			byte recordId = payload[index];
			byte recordLength = payload[index + 1];
			// A negative length (bytes 0x80 to 0xFF) or a length that runs past the payload stops
			// parsing, and entries read before it are kept. With a 10-byte payload at index 2, a
			// length of 6 fits but a length of 7 stops.
			if (recordLength < 0 || recordLength > payload.length - index - 2) {
				break;
			}
			byte[] recordData = new byte[recordLength];
			System.arraycopy(payload, index + 2, recordData, 0, recordLength);
			// From index 2 with a length of 3, the next entry starts at index 7.
			index += 2 + recordLength;
			// Ids other than 1 and 2 are skipped. A repeated id replaces the earlier field.
			switch(recordId) {
				case 1:
					parsedNdefRecord.setPrimaryRecord(parsedNdefRecord.createRecord(recordId, recordLength, recordData));
					break;
				case 2:
					parsedNdefRecord.setSecondaryRecord(parsedNdefRecord.createRecord(recordId, recordLength, recordData));
					break;

			}
		}
		return parsedNdefRecord;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!super.equals(o)) return false;
		if (getClass() != o.getClass()) return false;

		ParsedNdefRecord that = (ParsedNdefRecord) o;

		if (version != that.version) return false;
		if (status != that.status) return false;
		if (!primaryRecord.equals(that.primaryRecord)) return false;
		return secondaryRecord.equals(that.secondaryRecord);
	}

	@Override
	public int hashCode() {
		// A field left null adds nothing to the hash.
		int result = 31 + version;
		result = 31 * result + status;
		if (primaryRecord != null) {
			result = 31 * result + primaryRecord.type;
			result = 31 * result + primaryRecord.length;
			result = 31 * result + primaryRecord.data.toString().hashCode();
		}
		if (secondaryRecord != null) {
			result = 31 * result + secondaryRecord.type;
			result = 31 * result + secondaryRecord.length;
			result = 31 * result + secondaryRecord.data.toString().hashCode();
		}
		return result;
	}

	public NdefField createRecord(byte recordType, byte recordSize, byte[] data) {
		return new NdefField(recordType, recordSize, data);
	}

	public void setVersion(byte _version) { version = _version; }
	public void setStatus(int _status) { status = _status; }
	public void setPrimaryRecord(NdefField _record) { primaryRecord = _record; }
	public void setSecondaryRecord(NdefField _record) { secondaryRecord = _record; }
}
