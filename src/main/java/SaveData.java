/*
 * Holds sound and music flags and game progress, and keeps them in a record store: record 1 holds
 * the sound flag, record 2 the music flag, and record 3 the progress block that toBytes writes and
 * fromBytes reads back in the same order. writeStore sets newStore from the record count before
 * writeRecord chooses between adding and overwriting each id. load reads all three records, or,
 * when the store holds fewer than three, resets to defaults and writes a full set. Storage errors
 * are swallowed, leaving the fields as they were.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

class SaveData {
    public boolean soundOff;
    public boolean musicOff;
    public int progress;
    public boolean completed;
    public boolean started;
    public int stage;
    /**
     * Set by writeStore for the current write; writeRecord adds rather than overwrites only while
     * it is true.
     */
    boolean newStore;

    /**
     * The block is 10 bytes: progress as a 4-byte int, started and completed as one byte each,
     * then stage as a 4-byte int. Returns null if writing fails.
     */
    byte[] toBytes() {
        ByteArrayOutputStream buffer = null;
        DataOutputStream stream = null;
        byte[] bytes = null;
        try {
            buffer = new ByteArrayOutputStream();
            stream = new DataOutputStream(buffer);
            stream.writeInt(progress);
            stream.writeBoolean(started);
            stream.writeBoolean(completed);
            stream.writeInt(stage);
            bytes = buffer.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            }

            try {
                buffer.close();
            } catch (Exception ignored) {
            }
        }
        return bytes;
    }

    /**
     * Reads in the toBytes order; on short input the read throws, and the fields not yet read keep
     * their values.
     */
    void fromBytes(byte[] bytes) {
        DataInputStream stream = null;

        try {
            stream = new DataInputStream(new ByteArrayInputStream(bytes));
            progress = stream.readInt();
            started = stream.readBoolean();
            completed = stream.readBoolean();
            stage = stream.readInt();
        } catch (Exception ignored) {
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            }

        }
    }

    // Adds the record when the store is fresh and does not hold that id yet, otherwise overwrites
    // the given record id.
    private void writeRecord(RecordStore store, byte[] data, int recordId) {
        try {
            if (newStore && recordId > store.getNumRecords()) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(recordId, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException ignored) {
        } catch (Exception ignored) {
        }

    }

    public void saveSettings() {
        writeStore(false);
    }

    public void saveAll() {
        writeStore(true);
    }

    /**
     * Record ids 1 and 2 take one-byte flags where 1 means on; id 3 takes the progress block.
     * Fewer than three records counts as a fresh store: the records it holds are overwritten and
     * the missing ones are appended in order, up to id 3.
     */
    public void writeStore(boolean includeProgress) {
        byte[] flag = new byte[1];

        try {
            RecordStore store = RecordStore.openRecordStore("Digeebird", true);
            // One or two leftover records keep their ids, so ids 1 to 3 match their fields.
            if (store.getNumRecords() < 3) {
                newStore = true;
            } else {
                newStore = false;
            }

            if (!soundOff) {
                flag[0] = 1;
            } else {
                flag[0] = 0;
            }

            writeRecord(store, flag, 1);
            if (!musicOff) {
                flag[0] = 1;
            } else {
                flag[0] = 0;
            }

            writeRecord(store, flag, 2);
            // saveSettings on an empty store leaves only two records, so the next load counts the
            // store as fresh, resets the fields and rewrites all three.
            if (includeProgress) {
                writeRecord(store, toBytes(), 3);
            }

            store.closeRecordStore();
        } catch (Exception ignored) {
        }

    }

    public void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("Digeebird", true);
            if (store.getNumRecords() < 3) {
                store.closeRecordStore();
                reset();
                saveAll();
                return;
            }

            // Byte 1 means on; any other value turns the flag off.
            if (store.getRecord(1)[0] == 1) {
                soundOff = false;
            } else {
                soundOff = true;
            }

            if (store.getRecord(2)[0] == 1) {
                musicOff = false;
            } else {
                musicOff = true;
            }

            fromBytes(store.getRecord(3));
            store.closeRecordStore();
        } catch (Exception ignored) {
        }

    }

    public void markCompleted() {
        completed = true;
    }

    /**
     * Restores defaults: completed true, started false, progress 0, sound and music on; stage
     * keeps its value.
     */
    public void reset() {
        markCompleted();
        started = false;
        progress = 0;
        soundOff = false;
        musicOff = false;
    }

    public SaveData() {
        progress = 0;
        stage = 1;
    }
}
