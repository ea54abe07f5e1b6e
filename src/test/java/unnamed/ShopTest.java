/*
 * Walks into each Brasehill shop the way a player does and checks purchases and sales through
 * GameConfig.gold and the owned flags. enterShop places the player before the counter and sets the
 * gold. It then walks into the keeper to raise the dialogue and confirms into the shop, whose
 * parent is the room. Each test leaves with 9 and waits for the map, so the shared game is back on
 * a map for the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The shops of Brasehill, entered as a player does: the keeper's greeting, then the shop. */
public class ShopTest {

    /** Stands before the counter of the shop on the given map and talks to the keeper. */
    private static ShopScreen enterShop(int map, int gold) throws Exception {
        // Tile 5,3 is in front of the counter on both shop maps, and holding 2 walks into the
        // keeper.
        MapScreen room = GameDriver.goTo(map, 5, 3);
        GameConfig.gold = gold;
        GameDriver.hold('2', 300);
        assertTrue(room.dialogueVisible);
        GameDriver.key('5');
        ShopScreen shop = (ShopScreen) GameDriver.waitFor(ShopScreen.class);
        assertSame(room, shop.parentScreen);
        return shop;
    }

    @Test
    public void theEquipmentShopSellsWeaponsAndArmourAndBuysThemBackAtHalfPrice() throws Exception {
        ShopScreen shop = enterShop(4, 2000);
        GameDriver.keys("55");
        assertEquals(2, shop.screenMode);
        assertTrue("the header shows on the top bar", GameDriver.pixels(0xFFFFFF, 0, 18) > 0);
        GameDriver.key('5');
        // font.index shows which notice is up: 3 while busy, 4 while in use, 5 with no money, 6
        // when sold out.
        assertTrue(shop.busy);
        assertEquals(3, shop.font.index);
        GameDriver.key('5');
        GameDriver.keys("65");
        assertTrue(GameConfig.sianWeaponsOwned[1][0]);
        // Column 3 of a weapon's skillTable row is its price, and each buy subtracts it from the
        // gold.
        assertEquals(2000 - GameData.skillTable[1][0][3], GameConfig.gold);
        GameDriver.keys("35");
        assertTrue(GameConfig.linaWeaponsOwned[1][0]);
        int gold = 2000 - GameData.skillTable[1][0][3] - GameData.skillTable[4][0][3];
        assertEquals(gold, GameConfig.gold);

        // 7 and 8 leave the weapon list, then 5 and 1 open the armour list, which is mode 3.
        GameDriver.keys("7851");
        assertEquals(3, shop.screenMode);
        GameDriver.key('5');
        assertTrue(GameConfig.sianArmorOwned[1]);
        gold -= GameData.shopPrices[0][1][1];
        assertEquals(gold, GameConfig.gold);

        GameDriver.keys("778525");
        assertEquals(6, shop.subState);
        GameDriver.key('5');
        assertTrue(shop.inUse);
        assertEquals(4, shop.font.index);
        GameDriver.keys("565");
        assertFalse(GameConfig.sianWeaponsOwned[1][0]);
        // A sale returns half the price rounded down by the shift, so a price of 301 gives back
        // 150.
        assertEquals(gold + (GameData.skillTable[1][0][3] >> 1), GameConfig.gold);

        GameDriver.key('9');
        GameDriver.waitFor(MapScreen.class);
    }

    @Test
    public void theItemShopSellsUpToNineOfAPotionRefusesWithoutGoldAndBuysBackUpToTheCap() throws Exception {
        // The shop opens with no gold so that the first purchase hits the noMoney refusal.
        ShopScreen shop = enterShop(5, 0);
        GameConfig.itemCounts[0] = 7;
        GameDriver.key('5');
        assertEquals(4, shop.screenMode);
        GameDriver.key('5');
        assertTrue(shop.noMoney);
        assertEquals(5, shop.font.index);
        GameDriver.key('5');
        GameConfig.gold = 1000;
        // With 7 potions, only two more fit under the cap of 9, so the third press reports sold
        // out and charges for just two.
        GameDriver.keys("555");
        assertEquals(9, GameConfig.itemCounts[0]);
        assertTrue(shop.soldOut);
        assertEquals(6, shop.font.index);
        assertEquals(1000 - 2 * GameData.spellStats[0][3], GameConfig.gold);

        GameDriver.keys("5785");
        GameConfig.gold = 9990;
        // Selling a potion at 9990 gold would go past 9999, so the gold clamps at 9999.
        GameDriver.key('5');
        assertEquals(8, GameConfig.itemCounts[0]);
        assertEquals(9999, GameConfig.gold);
        GameDriver.key('9');
        GameDriver.waitFor(MapScreen.class);
    }
}
