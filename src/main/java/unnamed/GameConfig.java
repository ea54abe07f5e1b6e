package unnamed;

/**
 * The state of the game in play: both heroes, their equipment and items, the gold, the world
 * flags and the place on the map. The title screen sets it for a new game or from a save slot,
 * the screens change it, and the pause menu saves it.
 */
public class GameConfig {

    public static int sianLevel;
    public static int sianHp;
    public static int sianMaxHp;
    public static int sianMp;
    public static int sianMaxMp;
    public static int sianXp;
    public static int sianNextExp;
    public static int sianAttack;
    public static int sianDefense;

    public static int linaLevel;
    public static int linaHp;
    public static int linaMaxHp;
    public static int linaMp;
    public static int linaMaxMp;
    public static int linaXp;
    public static int linaNextExp;
    public static int linaAttack;
    public static int linaDefense;

    /** Worn weapon {type, tier} and worn gear {shield or orbital, helmet, armour or robe}. */
    public static int[] sianWeapon;
    public static int[] linaWeapon;
    public static int[] sianGear;
    public static int[] linaGear;

    /** Weapons owned [type][tier]; Lina's types count from 3. */
    public static boolean[][] sianWeaponsOwned;
    public static boolean[][] linaWeaponsOwned;

    /** Gear owned, one array a category, by tier. */
    public static boolean[] sianArmorOwned;
    public static boolean[] sianShieldOwned;
    public static boolean[] sianAccessoryOwned;
    public static boolean[] linaArmorOwned;
    public static boolean[] linaShieldOwned;
    public static boolean[] linaAccessoryOwned;

    public static boolean[] itemOwned;
    public static int[] itemCounts;
    /** The six special items, latched from their world flags. */
    public static boolean[] saveFlags;
    public static boolean[] sianSpells;
    public static boolean[] linaSpells;

    public static int gold;
    public static int[] worldFlags;

    /** The map in play and the tile the player stands on. */
    public static int mapIndex;
    public static int savedCol;
    public static int savedRow;

    /** Track handles: intro, menu, town, world, dungeon, battle, boss. */
    public static int[] trackIds;

    public static boolean pendingWarp;
    /** The enemy of the battle about to start. */
    public static int battleEnemy;
}
