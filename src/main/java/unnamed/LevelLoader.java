/*
 * Reads a binary event list from a classpath resource into Event objects. loadLevels opens the
 * stream and closes it after readLevels has parsed it. The data is one skipped byte and a count
 * byte, then for each event tileX, tileY and three row counts, followed by condition rows of 3
 * bytes, action rows of 4 and effect rows of 3. Each condition row is tested against
 * GameConfig.worldFlags as soon as it is read, so an event stays active only if every condition
 * held at load time. boxCount, pointCount and flagCount end up holding the counts of the last
 * event read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LevelLoader {

    private InputStream stream;
    private DataInputStream reader;
    private int compareOp;
    public int boxCount;
    public int pointCount;
    public int flagCount;

    public final Event[] loadLevels(String path) {
        Event[] levelData = null;
        try {
            // The leading slash makes the path absolute, so it resolves from the classpath root
            // and not from this class's package.
            this.stream = this.getClass().getResourceAsStream("/" + path);
            this.reader = new DataInputStream(this.stream);
            levelData = this.readLevels();
            this.reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The fields are cleared after every load so no stream is held between calls.
        this.stream = null;
        this.reader = null;
        return levelData;
    }

    private Event[] readLevels() {
        Event[] levels = null;
        try {
            int br;
            // The first byte is ignored. The second is the event count, read unsigned, so it
            // ranges from 0 to 255.
            this.reader.read();
            br = this.reader.read();
            levels = new Event[br];
            for (int i = 0; i < levels.length; i++) {
                Event evt = new Event();
                levels[i] = evt;
                evt.tileX = this.reader.read();
                evt.tileY = this.reader.read();
                // The three counts are unsigned bytes, and they size the condition, action and
                // effect arrays below.
                this.boxCount = this.reader.read();
                this.pointCount = this.reader.read();
                this.flagCount = this.reader.read();
                evt.conditions = new byte[this.boxCount][3];
                evt.actions = new byte[this.pointCount][4];
                evt.effects = new byte[this.flagCount][3];

                // Condition evaluation can only clear this flag: it runs only while the event is
                // active and then sets active to the test's result.
                evt.active = true;
                evt.conditionCount = this.boxCount;
                evt.actionCount = this.pointCount;
                evt.effectCount = this.flagCount;
                evt.drawNpc = false;
                int bc = 0;
                int pc = 0;
                int fc = 0;

                for (bc = 0; bc < this.boxCount; bc++) {
                    evt.conditions[bc][0] = this.reader.readByte();
                    evt.conditions[bc][1] = this.reader.readByte();
                    evt.conditions[bc][2] = this.reader.readByte();


                    // Evaluation reads only row bc, so it can run before the later rows are
                    // filled.
                    this.evaluateConditions(evt, bc);
                }



                for (pc = 0; pc < this.pointCount; pc++) {
                    evt.actions[pc][0] = this.reader.readByte();
                    evt.actions[pc][1] = this.reader.readByte();
                    // A non-zero action type whose second byte is zero or negative has that byte
                    // negated, for example -5 becomes 5, and marks the event visible. -128 stays
                    // -128 because negating it overflows a byte.
                    if (evt.actions[pc][1] <= 0 && evt.actions[pc][0] != 0) {
                        evt.actions[pc][1] *= -1;
                        evt.visible = true;
                    }
                    // Type 2 also makes the event visible, and type 3 asks for the NPC to be
                    // drawn.
                    if (evt.actions[pc][0] == 2) {
                        evt.visible = true;
                    }
                    if (evt.actions[pc][0] == 3) {
                        evt.drawNpc = true;
                    }
                    evt.actions[pc][2] = this.reader.readByte();
                    evt.actions[pc][3] = this.reader.readByte();
                }

                for (fc = 0; fc < this.flagCount; fc++) {
                    evt.effects[fc][0] = this.reader.readByte();
                    evt.effects[fc][1] = this.reader.readByte();
                    evt.effects[fc][2] = this.reader.readByte();
                }



            }
            return levels;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return levels;
    }

    /** Compares config values against the condition rows: column 0 is the value index, 1 the operator, 2 the operand. */
    private void evaluateConditions(Event entity, int boxIdx) {
        boolean satisfied;
        int i;
        for (i = 0; i < this.boxCount; i++) {
            if (entity.active) {
                this.compareOp = entity.conditions[boxIdx][1];
                // Operators 0 to 5 are ==, !=, <, <=, > and >=, with the flag value on the left.
                // For example, row {7, 2, 3} keeps the event active only if worldFlags[7] < 3. Any
                // other operator leaves active unchanged.
                switch (this.compareOp) {
                    case 0: {
                        satisfied = GameConfig.worldFlags[entity.conditions[boxIdx][0]] == entity.conditions[boxIdx][2];
                        entity.active = satisfied;
                        break;
                    }
                    case 1: {
                        satisfied = GameConfig.worldFlags[entity.conditions[boxIdx][0]] != entity.conditions[boxIdx][2];
                        entity.active = satisfied;
                        break;
                    }
                    case 2: {
                        satisfied = GameConfig.worldFlags[entity.conditions[boxIdx][0]] < entity.conditions[boxIdx][2];
                        entity.active = satisfied;
                        break;
                    }
                    case 3: {
                        satisfied = GameConfig.worldFlags[entity.conditions[boxIdx][0]] <= entity.conditions[boxIdx][2];
                        entity.active = satisfied;
                        break;
                    }
                    case 4: {
                        satisfied = GameConfig.worldFlags[entity.conditions[boxIdx][0]] > entity.conditions[boxIdx][2];
                        entity.active = satisfied;
                        break;
                    }
                    case 5: {
                        satisfied = GameConfig.worldFlags[entity.conditions[boxIdx][0]] >= entity.conditions[boxIdx][2];
                        entity.active = satisfied;
                        break;
                    }
                }
            }
        }
    }
}
