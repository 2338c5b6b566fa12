import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's progress, kept as one record in the "Progress" record store: the level to go on
 * from, how many levels are open and whether the last level was solved. A new player has level 1
 * saved and open.
 */
public class Progress {
    /**
     * A new player's values stay in place when no record exists or the read fails before reaching
     * them.
     */
    public int savedLevel = 1;
    public int unlocked = 1;
    public boolean complete;

    // Reads the record back; a missing store or record keeps the new player's values.
    public Progress() {
        try {
            RecordStore store = RecordStore.openRecordStore("Progress", true);
            if (store.getNumRecords() > 0) {
                // Fields are read in the order save() writes them. A shorter record throws part
                // way and keeps the fields read before it.
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                savedLevel = stream.readInt();
                unlocked = stream.readInt();
                complete = stream.readBoolean();
            }
            store.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    /**
     * The levels unlocked grow to the saved level and never shrink. Layout is savedLevel,
     * unlocked, complete: 4+4+1 bytes.
     */
    public void save() {
        if (unlocked < savedLevel) {
            unlocked = savedLevel;
        }

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(buffer);
            stream.writeInt(savedLevel);
            stream.writeInt(unlocked);
            stream.writeBoolean(complete);
            byte[] data = buffer.toByteArray();

            RecordStore store = RecordStore.openRecordStore("Progress", true);
            // The first record added to a new store gets id 1, which is the id the constructor
            // reads and setRecord overwrites.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ignored) {
        }
    }
}
