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

/**
 * Persists game progress in MIDP record stores, one store per slot, each holding a single record.
 * Records are plain DataOutputStream byte layouts with no header. The write and read methods must
 * list the fields in exactly the same order.
 */
public final class SaveData {
   public int[] primaryIds = new int[6];
   public int[] secondaryIds = new int[2];
   public int[] tertiaryIds = new int[3];
   public int[] primaryValues = new int[6];
   public int[] secondaryValues = new int[2];
   public int[] tertiaryValues = new int[3];
   public boolean[][] gridFlags = new boolean[3][3];
   public boolean[][] gridFlagsB = new boolean[3][3];
   public boolean[] flagsA = new boolean[5];
   public boolean[] flagsB = new boolean[5];
   public boolean[] flagsC = new boolean[5];
   public boolean[] flagsD = new boolean[5];
   public boolean[] flagsE = new boolean[5];
   public boolean[] flagsF = new boolean[5];
   public int[] counters = new int[3];
   public int[] scores = new int[10];
   public int[] grid = new int[100];
   public boolean[] flagsTen;
   public boolean[] flagsSix;
   public boolean[] flagsThree;
   public int gridCount;
   public boolean finished;
   public RecordStore store;
   public ByteArrayInputStream byteInput;
   public DataInputStream dataInput;
   public ByteArrayOutputStream byteOutput;
   public DataOutputStream dataOutput;

   public SaveData() {
      this.flagsTen = new boolean[10];
      this.flagsSix = new boolean[6];
      this.flagsThree = new boolean[3];
   }

   // Slots 0-2 hold the game state, slot 3 holds the global flags.
   public final void loadSlot(int slot) {
      // Slot must be 0 to 3. The store is created if absent, so a first load finds it empty.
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

         if (slot != 3) {
            // An empty store leaves the in-memory fields as they are.
            if (this.store.getNumRecords() > 0) {
               // The single record has ID 1. RMS numbers the first record of a new store 1, and
               // saveSlot only adds to an empty store.
               this.deserializeState(this.store.getRecord(1));
            }
         } else if (this.store.getNumRecords() > 0) {
            this.deserializeFlags(this.store.getRecord(1));
         } else {
            // No flags record means flags were never saved. In that case finished is set to true.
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
            // Add on the first save and overwrite record 1 afterwards, so each store keeps exactly
            // one record.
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
    * The layout is 608 bytes. It holds 6 primary id/value int pairs (48), the secondary and
    * tertiary pairs (40), 9 cells of two booleans (18) and 5 rounds of six flags (30). Then come
    * 10 flag/score pairs (50), 6 flags, 3 counters (12), 100 grid ints (400) and gridCount (4).
    * flagsThree and finished are not part of it.
    */
   private byte[] serializeState() {
      this.byteOutput = new ByteArrayOutputStream();
      this.dataOutput = new DataOutputStream(this.byteOutput);

      int j;
      for(j = 0; j < 6; ++j) {
         try {
            this.dataOutput.writeInt(this.primaryIds[j]);
            this.dataOutput.writeInt(this.primaryValues[j]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // For each j the order is secondary id, secondary value, tertiary id, tertiary value. j = 2
      // writes only the tertiary pair, because there are two secondaries and three tertiaries.
      for(j = 0; j < 3; ++j) {
         try {
            if (j < 2) {
               this.dataOutput.writeInt(this.secondaryIds[j]);
               this.dataOutput.writeInt(this.secondaryValues[j]);
            }

            this.dataOutput.writeInt(this.tertiaryIds[j]);
            this.dataOutput.writeInt(this.tertiaryValues[j]);
         } catch (Exception e) {
         }
      }

      int k;
      // Row-major, with gridFlags and gridFlagsB interleaved per cell.
      for(j = 0; j < 3; ++j) {
         for(k = 0; k < 3; ++k) {
            try {
               this.dataOutput.writeBoolean(this.gridFlags[j][k]);
               this.dataOutput.writeBoolean(this.gridFlagsB[j][k]);
            } catch (Exception e) {
            }
         }
      }

      // Within each index the order is A, D, B, E, C, F, and deserializeState reads them in the
      // same order.
      for(j = 0; j < 5; ++j) {
         try {
            this.dataOutput.writeBoolean(this.flagsA[j]);
            this.dataOutput.writeBoolean(this.flagsD[j]);
            this.dataOutput.writeBoolean(this.flagsB[j]);
            this.dataOutput.writeBoolean(this.flagsE[j]);
            this.dataOutput.writeBoolean(this.flagsC[j]);
            this.dataOutput.writeBoolean(this.flagsF[j]);
         } catch (Exception e) {
         }
      }

      for(j = 0; j < 10; ++j) {
         try {
            this.dataOutput.writeBoolean(this.flagsTen[j]);
            this.dataOutput.writeInt(this.scores[j]);
         } catch (Exception e) {
         }
      }

      for(j = 0; j < 6; ++j) {
         try {
            this.dataOutput.writeBoolean(this.flagsSix[j]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(j = 0; j < 3; ++j) {
         try {
            this.dataOutput.writeInt(this.counters[j]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(k = 0; k < 100; ++k) {
         try {
            this.dataOutput.writeInt(this.grid[k]);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      try {
         this.dataOutput.writeInt(this.gridCount);
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Taken before closing, since DataOutputStream writes straight through to the
      // ByteArrayOutputStream.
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
    * Each read has its own catch. On a record shorter than 608 bytes, every read past the end
    * fails with EOFException, and those fields keep their in-memory values.
    */
   private void deserializeState(byte[] data) {
      this.byteInput = new ByteArrayInputStream(data);
      this.dataInput = new DataInputStream(this.byteInput);

      int i;
      for(i = 0; i < 6; ++i) {
         try {
            this.primaryIds[i] = this.dataInput.readInt();
            this.primaryValues[i] = this.dataInput.readInt();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(i = 0; i < 3; ++i) {
         try {
            if (i < 2) {
               this.secondaryIds[i] = this.dataInput.readInt();
               this.secondaryValues[i] = this.dataInput.readInt();
            }

            this.tertiaryIds[i] = this.dataInput.readInt();
            this.tertiaryValues[i] = this.dataInput.readInt();
         } catch (Exception e) {
         }
      }

      int k;
      for(i = 0; i < 3; ++i) {
         for(k = 0; k < 3; ++k) {
            try {
               this.gridFlags[i][k] = this.dataInput.readBoolean();
               this.gridFlagsB[i][k] = this.dataInput.readBoolean();
            } catch (Exception e) {
            }
         }
      }

      for(i = 0; i < 5; ++i) {
         try {
            this.flagsA[i] = this.dataInput.readBoolean();
            this.flagsD[i] = this.dataInput.readBoolean();
            this.flagsB[i] = this.dataInput.readBoolean();
            this.flagsE[i] = this.dataInput.readBoolean();
            this.flagsC[i] = this.dataInput.readBoolean();
            this.flagsF[i] = this.dataInput.readBoolean();
         } catch (Exception e) {
         }
      }

      for(i = 0; i < 10; ++i) {
         try {
            this.flagsTen[i] = this.dataInput.readBoolean();
            this.scores[i] = this.dataInput.readInt();
         } catch (Exception e) {
         }
      }

      for(i = 0; i < 6; ++i) {
         try {
            this.flagsSix[i] = this.dataInput.readBoolean();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(i = 0; i < 3; ++i) {
         try {
            this.counters[i] = this.dataInput.readInt();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      for(k = 0; k < 100; ++k) {
         try {
            this.grid[k] = this.dataInput.readInt();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      try {
         this.gridCount = this.dataInput.readInt();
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
    * Reads 4 bytes: the three flagsThree entries, then finished.
    */
   private void deserializeFlags(byte[] data) {
      this.byteInput = new ByteArrayInputStream(data);
      this.dataInput = new DataInputStream(this.byteInput);

      int i;
      for(i = 0; i < 3; ++i) {
         try {
            this.flagsThree[i] = this.dataInput.readBoolean();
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
    * Must write the same four booleans in the order deserializeFlags reads them.
    */
   private byte[] serializeFlags() {
      this.byteOutput = new ByteArrayOutputStream();
      this.dataOutput = new DataOutputStream(this.byteOutput);

      int j;
      for(j = 0; j < 3; ++j) {
         try {
            this.dataOutput.writeBoolean(this.flagsThree[j]);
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
