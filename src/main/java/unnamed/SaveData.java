/*
 * Keeps saved game state for two characters (stats, equipment and owned gear), plus shared items,
 * position, world flags and gold, and moves it to and from MIDP record stores. loadSlot and
 * saveSlot open one store per slot, read or write record 1, and close the store. Game slots go
 * through serializeState and deserializeState, which must handle fields in exactly the same order.
 * The flag slot uses the flag pair of methods for slotUsed and finished. Each single read or write
 * catches its own exception, so a failure skips one value and the rest continue.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveData {
   public int[] sianStats = new int[6];
   public int[] sianWeapon = new int[2];
   public int[] sianGear = new int[3];
   public int[] linaStats = new int[6];
   public int[] linaWeapon = new int[2];
   public int[] linaGear = new int[3];
   /**
    * Indexed [j][k] and saved row-major, so cell (1, 2) is the sixth pair written.
    */
   public boolean[][] sianWeaponsOwned = new boolean[3][3];
   public boolean[][] linaWeaponsOwned = new boolean[3][3];
   public boolean[] sianArmorOwned = new boolean[5];
   public boolean[] sianShieldOwned = new boolean[5];
   public boolean[] sianAccessoryOwned = new boolean[5];
   public boolean[] linaArmorOwned = new boolean[5];
   public boolean[] linaShieldOwned = new boolean[5];
   public boolean[] linaAccessoryOwned = new boolean[5];
   public int[] position = new int[3];
   public int[] itemCounts = new int[10];
   public int[] worldFlags = new int[100];
   public boolean[] itemOwned;
   public boolean[] saveFlags;
   /**
    * Marks which of the three game slots hold a save. It is stored only in the flag slot, with
    * finished, and never in a game-state record.
    */
   public boolean[] slotUsed;
   public int gold;
   /**
    * loadSlot sets this to true when the flag store has no record yet, and otherwise reads it from
    * that record. saveSlot writes it back to slot 3.
    */
   public boolean finished;
   /**
    * Opened and closed within each loadSlot or saveSlot call. The stream fields below are likewise
    * recreated by every serialize and deserialize call, so none of them carries data between
    * calls.
    */
   public RecordStore store;
   public ByteArrayInputStream byteInput;
   public DataInputStream dataInput;
   public ByteArrayOutputStream byteOutput;
   public DataOutputStream dataOutput;

   public SaveData() {
      this.itemOwned = new boolean[10];
      this.saveFlags = new boolean[6];
      this.slotUsed = new boolean[3];
   }

   // Slots 0-2 hold the game state, slot 3 holds the global flags.
   public final void loadSlot(int slot) {
      // RecordStoreFullException and RecordStoreNotFoundException are subclasses of
      // RecordStoreException, so they must be caught before it.
      try {
         // Passing true creates a missing store, so a first load opens an empty store instead of
         // failing. A slot outside 0 to 3 opens nothing and leaves store as it was.
         switch(slot) {
         case 0:
            this.store = RecordStore.openRecordStore("saveSOM2_0.rec", true);
            break;
         case 1:
            this.store = RecordStore.openRecordStore("saveSOM2_1.rec", true);
            break;
         case 2:
            this.store = RecordStore.openRecordStore("saveSOM2_2.rec", true);
            break;
         case 3:
            this.store = RecordStore.openRecordStore("saveSOM2_3.rec", true);
         }

         if (slot != 3) {
            // Record ID 1 is read because RMS numbers a store's records from 1, and saveSlot adds
            // only one record. An empty game slot leaves every field unchanged.
            if (this.store.getNumRecords() > 0) {
               this.deserializeState(this.store.getRecord(1));
            }
         } else if (this.store.getNumRecords() > 0) {
            this.deserializeFlags(this.store.getRecord(1));
         } else {
            // An empty flag store sets finished to true and leaves slotUsed as it was.
            this.finished = true;
         }

         this.store.closeRecordStore();
      } catch (RecordStoreFullException e) {
         System.out.println("Exe\u00e7\u00e3o 1");
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         System.out.println("Exe\u00e7\u00e3o 2");
         e.printStackTrace();
      } catch (RecordStoreException e) {
         System.out.println("Exe\u00e7\u00e3o 3");
         e.printStackTrace();
      }

      System.out.println("Carregou Recordes");
   }

   public final void saveSlot(int slot) {
      try {
         switch(slot) {
         case 0:
            this.store = RecordStore.openRecordStore("saveSOM2_0.rec", true);
            break;
         case 1:
            this.store = RecordStore.openRecordStore("saveSOM2_1.rec", true);
            break;
         case 2:
            this.store = RecordStore.openRecordStore("saveSOM2_2.rec", true);
            break;
         case 3:
            this.store = RecordStore.openRecordStore("saveSOM2_3.rec", true);
         }

         byte[] rec;
         if (slot != 3) {
            // The first save adds the record, which gets ID 1 in a new store. Later saves
            // overwrite ID 1 in place, so saves through this method keep a single record.
            if (this.store.getNumRecords() == 0) {
               rec = this.serializeState();
               this.store.addRecord(rec, 0, rec.length);
            } else {
               rec = this.serializeState();
               this.store.setRecord(1, rec, 0, rec.length);
            }
         } else if (this.store.getNumRecords() == 0) {
            rec = this.serializeFlags();
            this.store.addRecord(rec, 0, rec.length);
         } else {
            rec = this.serializeFlags();
            this.store.setRecord(1, rec, 0, rec.length);
         }
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } finally {
         // The store is closed on the error paths too.
         try {
            this.store.closeRecordStore();
         } catch (Exception e) {
         }
      }

      System.out.println("Salvou Recordes");
   }

   /**
    * The layout is 608 bytes. It holds 6 Sian/Lina stat int pairs (48), the weapon and gear
    * pairs (40), 9 cells of two booleans (18) and 5 rounds of six flags (30). Then come 10
    * owned/count item pairs (50), 6 flags, 3 position ints (12), 100 world flags (400) and gold
    * (4). slotUsed and finished are not part of it.
    */
   private byte[] serializeState() {
      // The record is exactly this buffer's bytes. A field added here lengthens the record and
      // must be read at the same position in deserializeState.
      this.byteOutput = new ByteArrayOutputStream();
      this.dataOutput = new DataOutputStream(this.byteOutput);

      int j;
      // Example: the first 8 bytes are sianStats[0] and then linaStats[0], each a big-endian int
      // as DataOutputStream writes it.
      for(j = 0; j < 6; ++j) {
         try {
            this.dataOutput.writeInt(this.sianStats[j]);
            this.dataOutput.writeInt(this.linaStats[j]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // For each j the order is Sian's weapon, Lina's weapon, Sian's gear, Lina's gear. j = 2
      // writes only the gear pair, because there are two weapon values and three gear values.
      for(j = 0; j < 3; ++j) {
         try {
            if (j < 2) {
               this.dataOutput.writeInt(this.sianWeapon[j]);
               this.dataOutput.writeInt(this.linaWeapon[j]);
            }

            this.dataOutput.writeInt(this.sianGear[j]);
            this.dataOutput.writeInt(this.linaGear[j]);
         } catch (Exception e) {
         }
      }

      int k;
      // Row-major, with sianWeaponsOwned and linaWeaponsOwned interleaved per cell.
      for(j = 0; j < 3; ++j) {
         for(k = 0; k < 3; ++k) {
            try {
               this.dataOutput.writeBoolean(this.sianWeaponsOwned[j][k]);
               this.dataOutput.writeBoolean(this.linaWeaponsOwned[j][k]);
            } catch (Exception e) {
            }
         }
      }

      // Within each index the order is armor, shield and accessory, Sian then Lina each, and
      // deserializeState reads them in the same order.
      for(j = 0; j < 5; ++j) {
         try {
            this.dataOutput.writeBoolean(this.sianArmorOwned[j]);
            this.dataOutput.writeBoolean(this.linaArmorOwned[j]);
            this.dataOutput.writeBoolean(this.sianShieldOwned[j]);
            this.dataOutput.writeBoolean(this.linaShieldOwned[j]);
            this.dataOutput.writeBoolean(this.sianAccessoryOwned[j]);
            this.dataOutput.writeBoolean(this.linaAccessoryOwned[j]);
         } catch (Exception e) {
         }
      }

      // Each item takes a 1-byte owned flag followed by a 4-byte count, 5 bytes per item.
      for(j = 0; j < 10; ++j) {
         try {
            this.dataOutput.writeBoolean(this.itemOwned[j]);
            this.dataOutput.writeInt(this.itemCounts[j]);
         } catch (Exception e) {
         }
      }

      // The six flags take one byte each and sit between the item pairs and the position.
      for(j = 0; j < 6; ++j) {
         try {
            this.dataOutput.writeBoolean(this.saveFlags[j]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(j = 0; j < 3; ++j) {
         try {
            this.dataOutput.writeInt(this.position[j]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(k = 0; k < 100; ++k) {
         try {
            this.dataOutput.writeInt(this.worldFlags[k]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      try {
         this.dataOutput.writeInt(this.gold);
      } catch (IOException e) {
         e.printStackTrace();
      }

      // The bytes are copied out before closing. Closing a ByteArrayOutputStream has no effect on
      // them.
      byte[] result = this.byteOutput.toByteArray();

      try {
         this.byteOutput.close();
         this.dataOutput.close();
         return result;
      } catch (IOException e) {
         e.printStackTrace();
         return result;
      }
   }

   /**
    * Reads fields in the order serializeState writes them. A record shorter than that layout makes
    * each remaining read throw EOFException, which is caught per value, so those fields keep their
    * current values. Extra trailing bytes are ignored.
    */
   private void deserializeState(byte[] data) {
      this.byteInput = new ByteArrayInputStream(data);
      this.dataInput = new DataInputStream(this.byteInput);

      int i;
      for(i = 0; i < 6; ++i) {
         try {
            this.sianStats[i] = this.dataInput.readInt();
            this.linaStats[i] = this.dataInput.readInt();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // When i is 2, only the gear pair is read, which matches the writer.
      for(i = 0; i < 3; ++i) {
         try {
            if (i < 2) {
               this.sianWeapon[i] = this.dataInput.readInt();
               this.linaWeapon[i] = this.dataInput.readInt();
            }

            this.sianGear[i] = this.dataInput.readInt();
            this.linaGear[i] = this.dataInput.readInt();
         } catch (Exception e) {
         }
      }

      int k;
      for(i = 0; i < 3; ++i) {
         for(k = 0; k < 3; ++k) {
            try {
               this.sianWeaponsOwned[i][k] = this.dataInput.readBoolean();
               this.linaWeaponsOwned[i][k] = this.dataInput.readBoolean();
            } catch (Exception e) {
            }
         }
      }

      for(i = 0; i < 5; ++i) {
         try {
            this.sianArmorOwned[i] = this.dataInput.readBoolean();
            this.linaArmorOwned[i] = this.dataInput.readBoolean();
            this.sianShieldOwned[i] = this.dataInput.readBoolean();
            this.linaShieldOwned[i] = this.dataInput.readBoolean();
            this.sianAccessoryOwned[i] = this.dataInput.readBoolean();
            this.linaAccessoryOwned[i] = this.dataInput.readBoolean();
         } catch (Exception e) {
         }
      }

      for(i = 0; i < 10; ++i) {
         try {
            this.itemOwned[i] = this.dataInput.readBoolean();
            this.itemCounts[i] = this.dataInput.readInt();
         } catch (Exception e) {
         }
      }

      for(i = 0; i < 6; ++i) {
         try {
            this.saveFlags[i] = this.dataInput.readBoolean();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(i = 0; i < 3; ++i) {
         try {
            this.position[i] = this.dataInput.readInt();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(k = 0; k < 100; ++k) {
         try {
            this.worldFlags[k] = this.dataInput.readInt();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // gold is the last value, so a record cut short anywhere before it leaves gold unchanged.
      try {
         this.gold = this.dataInput.readInt();
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         this.byteInput.close();
         this.dataInput.close();
      } catch (Exception e) {
      }

   }

   /**
    * Reads 4 bytes: the three slotUsed entries, then finished.
    */
   private void deserializeFlags(byte[] data) {
      this.byteInput = new ByteArrayInputStream(data);
      this.dataInput = new DataInputStream(this.byteInput);

      int i;
      for(i = 0; i < 3; ++i) {
         try {
            this.slotUsed[i] = this.dataInput.readBoolean();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      try {
         this.finished = this.dataInput.readBoolean();
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         this.byteInput.close();
         this.dataInput.close();
      } catch (Exception e) {
      }

   }

   /**
    * Mirror of deserializeFlags. The order slotUsed[0], [1], [2] and then finished must stay the
    * same on both sides.
    */
   private byte[] serializeFlags() {
      this.byteOutput = new ByteArrayOutputStream();
      this.dataOutput = new DataOutputStream(this.byteOutput);

      int j;
      for(j = 0; j < 3; ++j) {
         try {
            this.dataOutput.writeBoolean(this.slotUsed[j]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      try {
         this.dataOutput.writeBoolean(this.finished);
      } catch (IOException e) {
         e.printStackTrace();
      }

      byte[] result = this.byteOutput.toByteArray();

      try {
         this.byteOutput.close();
         this.dataOutput.close();
         return result;
      } catch (IOException e) {
         e.printStackTrace();
         return result;
      }
   }
}
