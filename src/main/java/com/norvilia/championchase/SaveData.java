/*
 * Persistent progress and settings, kept as a single record in the RMS record store named CcSave.
 * The constructor registers the singleton and calls load; if there is no record, the version is
 * not 1 or any read fails, reset applies the defaults. The record holds a format version int, then
 * level and score ints, lives and difficulty bytes and the music flag, and save writes them in the
 * same order load reads them. Save adds the record when the store is empty and otherwise
 * overwrites record id 1, the same id that load reads.
 */
package com.norvilia.championchase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {
    protected int level;
    protected int score;
    protected byte lives;
    protected byte difficulty;
    protected boolean musicOn;
    protected boolean loaded;
    protected static SaveData instance;

    protected SaveData() {
        instance = this;

        // loaded takes load's result, so it ends false whenever the defaults are used.
        if (!(loaded = load())) {
            reset(); // defaults
        }
    }

    private boolean load() {
        RecordStore rs = null;

        ByteArrayInputStream byteReader = null;
        DataInputStream in = null;

        boolean result = false;
        try {
            rs = RecordStore.openRecordStore("CcSave", true);

            if (null != rs && 0 != rs.getNumRecords()) {
                byteReader = new ByteArrayInputStream(rs.getRecord(1));
                in = new DataInputStream(byteReader);

                // Any other version leaves the fields unchanged and the result false, so the
                // constructor falls back to reset.
                if (1 == in.readInt()) {
                    level = in.readInt();
                    score = in.readInt();
                    lives = in.readByte();
                    difficulty = in.readByte();
                    musicOn = in.readBoolean();
                    loaded = true;
                    result = true;
                } // else incompatible file format so just use defaults
            }
        } catch (Exception e) {} finally {
            // Streams and store are closed whatever happened, and errors while closing are
            // ignored.
            try {
                if (null != in)
                    in.close();
                if (null != byteReader)
                    byteReader.close();

                rs.closeRecordStore();
            } catch (Exception e) {}
        }

        return result;
    }

    protected final boolean save() {
        RecordStore rs = null;

        ByteArrayOutputStream byteWriter = null;
        DataOutputStream out = null;

        boolean result = false;
        try {
            rs = RecordStore.openRecordStore("CcSave", true);

            if (null != rs) {
                byteWriter = new ByteArrayOutputStream();
                out = new DataOutputStream(byteWriter);

                out.writeInt(1); // file format version
                out.writeInt(level);
                out.writeInt(score);
                out.writeByte(lives);
                out.writeByte(difficulty);
                out.writeBoolean(musicOn);

                // The whole record is built in memory first, so the store is touched by a single
                // addRecord or setRecord call.
                final byte[] record = byteWriter.toByteArray();

                if (0 == rs.getNumRecords()) { // no record yet
                    rs.addRecord(record, 0, record.length);
                } else
                    rs.setRecord(1, record, 0, record.length);

                loaded = true;
                result = true;
            }
        } catch (Exception e) {} finally {
            try {
                if (null != out)
                    out.close();
                if (null != byteWriter)
                    byteWriter.close();

                rs.closeRecordStore();
            } catch (Exception e) {}
        }

        return result;
    }

    protected final void reset() {
        // Defaults are zero level, score, lives and difficulty with music off; loaded is left
        // unchanged.
        level = score = 0;
        lives = 0;
        difficulty = 0;
        musicOn = false;
    }

    protected final void enableMusic() {
        musicOn = true;
    }
}
