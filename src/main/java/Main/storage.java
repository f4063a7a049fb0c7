/*
 * Keeps data in RMS with one record per named store: write adds record 1 to an empty store and
 * overwrites it otherwise, and read returns that record or null. The food bar goes into "food" as
 * a float satiety followed by one UTF string per slot. load reads the same layout back and passes
 * each non-empty slot to addSlot. Settings uses write and read for its "settings" store. Failures
 * only print a stack trace, so the game goes on with whatever the bar or settings already held.
 */
package Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.StatusBar;

/**
 * Keeps the food bar (satiety and the five food slots) in a RecordStore across starts, and the
 * one-record stores of the settings.
 */
public final class storage
{
    public static void save(StatusBar bar)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeFloat(bar.getValue());
            String[] slots = bar.getSlots();
            for (int i = 0; i < slots.length; i++)
            {
                // The slots are written in order, one string each with empty strings for empty
                // slots, so load can read back the same number of strings.
                out.writeUTF(slots[i]);
            }
            write("food", bytes.toByteArray());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /** Fills a new bar with what was saved; with nothing saved it stays as built. */
    static void load(StatusBar bar)
    {
        byte[] data = read("food");
        if (data == null)
        {
            return;
        }
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            bar.setValue(in.readFloat());
            for (int i = 0; i < bar.getSlots().length; i++)
            {
                String slot = in.readUTF();
                // Only non-empty slots are passed to addSlot, in saved order. A bar saved as "a",
                // "", "b" therefore gets addSlot("a") and then addSlot("b").
                if (slot.length() != 0)
                {
                    bar.addSlot(slot);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    static void write(String name, byte[] data)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Each store holds a single record with id 1, the first id RMS assigns. The first
            // write adds it and every later write replaces it.
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    /** The record, or null when the store is empty or missing. */
    static byte[] read(String name)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Because the store is opened with create set to true, reading a store that was never
            // written creates it empty and yields null.
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
        }
        catch (RecordStoreException e)
        {
            return null;
        }
    }
}
