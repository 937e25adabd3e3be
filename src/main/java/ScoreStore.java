import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the local top scores of VoodooAttack2_NK_176x208 between runs: the one string that
 * NameEntryForm builds, as the single record of a record store of its own.
 */
public class ScoreStore {

	public static void save(String data) {

		try {

			RecordStore recordStore = RecordStore.openRecordStore("topscores",
					true);

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(outStream);
			// writeUTF throws for text over 65535 encoded bytes; that is caught below and nothing
			// is saved.
			dataOut.writeUTF(data);

			byte[] bytes = outStream.toByteArray();

			// The store holds a single record: id 1 is overwritten once it exists.
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, bytes, 0, bytes.length);
			} else {
				recordStore.addRecord(bytes, 0, bytes.length);
			}

			recordStore.closeRecordStore();

		} catch (Exception e) {
			// Failures are only printed; the caller is not told that nothing was saved.
			System.out.println("Exception caught " + e);
		}

	}

	/**
	 * Returns the saved string, or null when nothing was saved or the store cannot be read.
	 */
	public static String load() {

		String data = null;

		try {

			// Opening with create true makes an empty store on the first run, so load gives null
			// rather than failing.
			RecordStore recordStore = RecordStore.openRecordStore("topscores",
					true);

			if (recordStore.getNumRecords() > 0) {
				DataInputStream dataIn = new DataInputStream(
						new ByteArrayInputStream(recordStore.getRecord(1)));
				data = dataIn.readUTF();
			}

			recordStore.closeRecordStore();

		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}

		return data;

	}

}
