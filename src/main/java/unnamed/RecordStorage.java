/*
 * Stores data in MIDP record stores and also holds a few unrelated device and UI helpers. Each
 * static storage method opens a named store, keeps one record there, closes the store again and
 * swallows failures. Each instance holds one named store opened by its constructor, and appends
 * records that encode either an int or a key/value pair, read back by record ID. The remaining
 * static methods test screen corners against ScreenConfig, set the shared canvas key action, show
 * a dialog or a form, read a device identifier from system properties, and check for all-digit
 * strings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import com.neo.framework.GameCanvas;

public class RecordStorage {
    /**
     * Opened by the constructor and left open; addRecord and getRecord each reopen and close it,
     * and RMS keeps such paired opens and closes balanced through its open count.
     */
    RecordStore store;
    String name;

    public RecordStorage() {
        super();
    }
    
    /**
     * Keeps one string per store, named by the decimal recordId and encoded as UTF-8. Any failure,
     * including a null content, is swallowed and nothing is saved.
     */
    public static void saveStringRecord(int recordId, String content) {
        RecordStore recordStore = null;
        try {
            // 转换为UTF-8字节数组
            byte[] data = content.getBytes("utf-8");
            
            // 打开或创建记录
            recordStore = RecordStore.openRecordStore(Integer.toString(recordId), true);
            
            // 保存或更新记录
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                // The first save adds a record; later saves overwrite the record with the highest
                // ID handed out so far, getNextRecordID() - 1.
                int lastRecordId = recordStore.getNextRecordID() - 1;
                recordStore.setRecord(lastRecordId, data, 0, data.length);
            }
            
            recordStore.closeRecordStore();
        } catch(Exception e) {
            // 出错时关闭记录存储
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch(Exception e1) {}
            }
        }
    }

    /**
     * Reads what saveStringRecord wrote. Opening with create set to true means an unknown id
     * creates an empty store and returns null; RMS or decoding errors also return null.
     */
    public static String loadStringRecord(int recordId) {
        RecordStore recordStore = null;
        String result = null;
        
        try {
            // 打开记录
            recordStore = RecordStore.openRecordStore(Integer.toString(recordId), true);
            
            if (recordStore == null) {
                return null;
            }
            
            if (recordStore.getNumRecords() == 0) {
                recordStore.closeRecordStore();
                return null;
            }
            
            // 读取最后一条记录
            int lastRecordId = recordStore.getNextRecordID() - 1;
            byte[] data = recordStore.getRecord(lastRecordId);
            result = new String(data, "utf-8");
            
            recordStore.closeRecordStore();
        } catch(Exception e) {
            // 出错时返回null并关闭记录存储
            result = null;
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch(Exception e1) {}
            }
        }
        
        return result;
    }

    /**
     * Overwrites record ID 1 once the store has records. In a new store the first addRecord gets
     * ID 1, so this method and loadBytes meet on the same record. Returns false after printing any
     * failure.
     */
    public static boolean saveBytes(String displayName, byte[] data) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(displayName, true);
            
            // 保存或更新记录
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }
            
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch(Exception e1) {}
            }
            return false;
        }
    }

    /**
     * Returns null when the store is empty or an error occurs; like saveBytes, it creates the
     * store if it is absent.
     */
    public static byte[] loadBytes(String displayName) {
        byte[] result = null;
        RecordStore recordStore = null;
        
        try {
            // 打开记录
            recordStore = RecordStore.openRecordStore(displayName, true);
            
            // 读取记录
            if (recordStore.getNumRecords() > 0) {
                result = recordStore.getRecord(1);
            }
            
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch(Exception e1) {}
            }
        }
        
        return result;
    }

    /**
     * True when x is below 40 and y is above ScreenConfig.height - 24; with a height of 320, y
     * must be at least 297.
     */
    public static boolean isLeftBottomCorner(int x, int y) {
        if (y > ScreenConfig.height - 24 && x < 40) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors isLeftBottomCorner on the right edge: x must exceed ScreenConfig.width - 40.
     */
    public static boolean isRightBottomCorner(int x, int y) {
        if (y > ScreenConfig.height - 24 && x > ScreenConfig.width - 40) {
            return true;
        }
        return false;
    }

    /**
     * Each press method only assigns keyAction on the shared GameCanvas instance; the press takes
     * effect wherever that field is read.
     */
    public static void pressOkKey() {
        GameCanvas.instance.keyAction = GameCanvas.KEY_ACTION_OK;
    }

    public static void pressYesKey() {
        GameCanvas.instance.keyAction = GameCanvas.KEY_ACTION_YES;
    }

    public static void pressNoKey() {
        GameCanvas.instance.keyAction = GameCanvas.KEY_ACTION_NO;
    }

    /**
     * Does nothing when the canvas has no dialog; otherwise shows the message with a single button
     * label and the screen font.
     */
    public static void showAlert(String msg) {
        if (GameCanvas.instance.dialog != null) {
            GameCanvas.instance.dialog.show(msg, null, "确定", null, null, 0x7d0, ScreenConfig.font);
        }
    }

    /**
     * Shows a form holding the text and one BACK command, with a CommandHandler built around that
     * command as its listener.
     */
    public static void showFormWithBack(String content) {
        Form form = new Form("form");
        Displayable displayable = form;
        form.append(content);
        Command backCmd = new Command("返回", Command.BACK, 1);
        displayable.addCommand(backCmd);
        displayable.setCommandListener(new CommandHandler(backCmd));
        GameCanvas.showDisplayable(displayable);
    }

    /**
     * Tries a fixed list of system property names in order and keeps the first one that is set;
     * returns "0" when none is.
     */
    public static String getImei() {
        String imei = System.getProperty("IMEI");
        if (imei == null) {
            imei = System.getProperty("phone.IMEI");
        }
        if (imei == null) {
            imei = System.getProperty("com.siemens.IMEI");
        }
        if (imei == null) {
            imei = System.getProperty("com.nokia.mid.imei");
        }
        if (imei == null) {
            imei = System.getProperty("com.sonyericsson.imei");
        }
        if (imei == null) {
            imei = System.getProperty("com.sonyericsson.IMEI");
        }
        if (imei == null) {
            imei = System.getProperty("com.samsung.imei");
        }
        if (imei == null) {
            imei = System.getProperty("system.imei");
        }
        if (imei == null) {
            imei = System.getProperty("com.lg.imei");
        }
        
        // Keeps only ASCII digits, so "35-12 34" becomes "351234".
        if (imei != null) {
            StringBuffer digits = new StringBuffer();
            int length = imei.length();
            
            for (int i = 0; i < length; i++) {
                char c = imei.charAt(i);
                if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
            
            imei = digits.toString();
        } else {
            imei = "0";
        }
        
        new StringBuffer().append("getImei-----------------------:").append(imei).toString();
        return imei;
    }

    /**
     * Null returns false, and so does the first character outside '0' to '9'.
     */
    public static boolean isNumeric(String str) {
        if (str != null) {
            int length = str.length();
            for (int i = 0; i < length; i++) {
                char c = str.charAt(i);
                if (c < '0' || c > '9') {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Opens the store right away and leaves it open; loadIntOrPair depends on this, because it
     * reads store without reopening it.
     */
    public RecordStorage(String recordName) {
        store = null;
        name = null;
        name = recordName;
        openStore(true);
    }

    /**
     * A full or missing store leaves store null; any other RecordStoreException is only printed,
     * and store keeps its previous value.
     */
    private void openStore(boolean create) {
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreFullException e) {
            store = null;
        } catch (RecordStoreNotFoundException e) {
            store = null;
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new record ID, or 0 when the store cannot be opened, free space is not greater
     * than length, or RMS throws.
     */
    public int addRecord(byte[] data, int offset, int length) {
        int recordId = 0;
        try {
            // Each call opens and closes once, so the store's open count stays where the
            // constructor left it.
            openStore(true);
            if (store == null) return 0;
            if (store.getSizeAvailable() > length) {
                recordId = store.addRecord(data, 0, length);
                store.closeRecordStore();
            } else {
                recordId = 0;
                store.closeRecordStore();
            }
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return recordId;
    }    

    /**
     * Non-positive IDs return null without touching the store. A zero-length record also comes
     * back as null, so an empty record written by saveIntOrPair reads as missing.
     */
    public byte[] getRecord(int recordId) {
        byte[] data = null;
        if (recordId <= 0) return null;

        try {
            openStore(true);
            if (store == null) return null;

            data = store.getRecord(recordId);
            store.closeRecordStore();
            
            if (data != null && data.length == 0) {
                data = null;
            }
        } catch (RecordStoreNotOpenException e) {
            data = null;
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            data = null;
            e.printStackTrace();
            closeStore();
        } catch (RecordStoreException e) {
            data = null;
            e.printStackTrace();
        }
        
        return data;
    }

    public void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * A positive value is written as a 4-byte int; otherwise the two strings, when both are
     * non-null, are written with writeUTF. When neither applies, an empty record is still added.
     * Returns true when addRecord yields an ID.
     */
    public boolean saveIntOrPair(int value, String key, String pairValue) {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            try {
                if (value > 0) {
                    dos.writeInt(value);
                } else if (key != null && pairValue != null) {
                    dos.writeUTF(key);
                    dos.writeUTF(pairValue);
                }
                data = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                dos.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        boolean result = false;
        if (data != null) {
            if (null == this.store) {
                openStore(true);
            }
            result = addRecord(data, 0, data.length) > 0;
        }
        return result;
    }

    /**
     * Uses value as the record ID. Record 1 is decoded as an int and returned; any other ID is
     * decoded as a key/value pair appended to the vectors, and 0 is returned. So the int must be
     * saved first to land in record 1 of a new store.
     */
    public int loadIntOrPair(int value, Vector pairKeys, Vector pairValues) {
        int result = 0;

        // Relies on the store the constructor opened; without it nothing is read.
        if (null == store) {
            return 0;
        }
        
        try {
            // Compares the ID with the record count, so an ID past the count returns 0: value 3
            // against two records gives 0.
            if (store.getNumRecords() == 0 || store.getNumRecords() < value) {
                return 0;
            }
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        }

        byte[] data = getRecord(value);
        if (null == data) {
            return 0;
        }
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        
        try {
            try {
                if (value == 1) {
                    result = dis.readInt();
                } else {
                    String key = dis.readUTF();
                    String pairValue = dis.readUTF();
                    if (pairKeys != null) {
                        pairKeys.addElement(key);
                    }
                    if (pairValues != null) {
                        pairValues.addElement(pairValue);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                dis.close();
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }    

}
