package unnamed;

/**
 * One event of a map, as LevelLoader reads it: the tile it stands on, the world-flag conditions
 * that show it, the actions it runs when touched and the world-flag effects it leaves.
 */
public final class Event {
    public int tileX;
    public int tileY;
    /** Rows of {flag, operator 0-5 (==, !=, <, <=, >, >=), value}. */
    public byte[][] conditions;
    /** Rows of {type, three arguments}. */
    public byte[][] actions;
    /** Rows of {flag, operation 0 set, 1 add, 2 subtract, value}. */
    public byte[][] effects;
    public int conditionCount;
    public int actionCount;
    public int effectCount;
    public boolean active;
    public boolean visible;
    /** Set for a found item, drawn as a chest. */
    public boolean drawNpc;

    public final void dispose() {
        this.conditions = null;
        this.actions = null;
        this.effects = null;
    }
}
