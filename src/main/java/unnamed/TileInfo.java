package unnamed;

/**
 * One encounter table of a map, as EncounterLoader reads it: the chance of a battle on its tiles
 * and the enemies it picks from.
 */
public final class TileInfo {
    public int encounterChance;
    public int cellCount;
    public int entryCount;
    /** Rows of {enemy, weight}. */
    public int[][] entries;
}
