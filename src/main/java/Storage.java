import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps values in the phone's record store. Each name has a store of its own that holds one
 * record, which every save replaces.
 */
public final class Storage {
    
    /**
     * Saves bytes under a name, replacing what was saved there before.
     *
     * @param data the bytes to save.
     * @param name the name of the store.
     */
    public static void save(byte[] data, String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // The one record of a store is always the first one added, so its ID is 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        close(store);
    }
    
    /**
     * Saves a number under a name.
     *
     * @param value the number to save.
     * @param name the name of the store.
     */
    public static void save(int value, String name) {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        try {
            new DataOutputStream(byteArray).writeInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        save(byteArray.toByteArray(), name);
    }
    
    /**
     * Saves a text under a name.
     *
     * @param value the text to save.
     * @param name the name of the store.
     */
    public static void save(String value, String name) {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        try {
            new DataOutputStream(byteArray).writeUTF(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        save(byteArray.toByteArray(), name);
    }
    
    /**
     * Saves a flag under a name.
     *
     * @param value the flag to save.
     * @param name the name of the store.
     */
    public static void save(boolean value, String name) {
        save(new byte[] {(byte) (value ? 1 : 0)}, name);
    }
    
    /**
     * Checks if anything was saved under a name.
     *
     * @param name the name of the store.
     * @return true if the store exists.
     */
    public static boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Loads the bytes saved under a name.
     *
     * @param name the name of the store.
     * @return the saved bytes, or null if nothing was saved.
     */
    public static byte[] load(String name) {
        if (!exists(name)) {
            return null;
        }
        RecordStore store = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            data = store.getRecord(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close(store);
        return data;
    }
    
    /**
     * Reads a number written by save(int, String).
     *
     * @param data the loaded bytes.
     * @return the number, or 0 if there is none.
     */
    public static int toInt(byte[] data) {
        try {
            return new DataInputStream(new ByteArrayInputStream(data)).readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Reads a text written by save(String, String).
     *
     * @param data the loaded bytes, or null.
     * @return the text, or an empty text if there is none.
     */
    public static String toText(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Reads a flag written by save(boolean, String).
     *
     * @param data the loaded bytes.
     * @return the flag, or false if there is none.
     */
    public static boolean toFlag(byte[] data) {
        return data != null && data.length > 0 && data[0] != 0;
    }
    
    /**
     * Closes a store, if it was opened.
     *
     * @param store the store to close, or null.
     */
    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
