package com.neo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.BagView;
import unnamed.ChoiceList;
import unnamed.MapScreen;
import unnamed.PlayerInfo;
import unnamed.RanchView;
import unnamed.ShopView;

/** Jobs 20-25: buy in the shop (state 9), the bag (8), a young animal into a pen, the storage (7) and selling. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    /**
     * Null until ranch() has run. After that every test reuses the same account and ranch.
     */
    static PlayerInfo player;

    /** Quick entry, the tutorial (right, then FIRE through 5 pages) and task 1 accepted: the own ranch. */
    static void ranch() throws Exception {
        if (player == null) {
            Phone.start();
            Phone.key(Phone.FIRE);
            Phone.waitState(GameCanvas.LOAD_MAIN);
            // Gives the tutorial time to appear before keys are sent.
            Thread.sleep(1000);
            Phone.key(Phone.RIGHT);
            // Five tutorial pages, the task's 确定, and closing "接受任务成功".
            for (int i = 0; i < 7; i++) {
                Phone.key(Phone.FIRE);
            }
            player = RanchView.getInstance().playerInfo;
        }
    }

    /** Opens entry n of the pop-up menu (left soft key). */
    static void menu(char n, int state) throws Exception {
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(n);
        Phone.waitState(state);
    }

    static void dialog(final String text) throws Exception {
        Phone.waitFor(text, new Phone.Check() {
            public boolean ok() throws Exception {
                return text.equals(Phone.dialogText());
            }
        });
    }

    /** The texts a list shows, joined by commas. */
    static String texts(Object list) throws Exception {
        java.lang.reflect.Field f = ChoiceList.class.getDeclaredField("texts");
        f.setAccessible(true);
        String[] t = (String[]) f.get(list);
        // Null when the list has no texts yet. list() keeps waiting in that case.
        return t == null ? null : String.join(",", t);
    }

    static void list(final Object list, final String text) throws Exception {
        Phone.waitFor(text, new Phone.Check() {
            public boolean ok() throws Exception {
                return text.equals(texts(list));
            }
        });
    }

    /** ShopView's state: 0 list, 1 details, 2 waiting. */
    static int shopState() throws Exception {
        java.lang.reflect.Field f = ShopView.class.getDeclaredField("state");
        f.setAccessible(true);
        return f.getInt(ShopView.getInstance());
    }

    /** Closes the dialog, then leaves the shop, bag or storage for the ranch. */
    static void leave() throws Exception {
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    @Test
    public void a_buyAnimal() throws Exception {
        ranch();
        int gold = player.gold;
        menu('2', GameCanvas.SHOW_GAME_SCREEN_SHOPING);
        Phone.key(Phone.DOWN);
        // the grid shows 3 of its 5 rows: right and left step one animal at a time, scrolling a row at the edge
        ChoiceList grid = (ChoiceList) ShopView.getInstance().menu.getSelectedItem();
        // 15 animals, 3 to a row. RIGHT walks indices 1..14 and LEFT walks back to 0.
        for (int i = 1; i < 15; i++) {
            Phone.key(Phone.RIGHT);
            assertEquals(i, grid.getAbsoluteIndex());
        }
        for (int i = 13; i >= 0; i--) {
            Phone.key(Phone.LEFT);
            assertEquals(i, grid.getAbsoluteIndex());
        }
        // a tap on the chick opens it; back in the list, a tap on the scroll bar's arrows only scrolls
        Phone.touch(37, 93);
        assertEquals(1, shopState());
        Phone.key(Phone.SOFT_RIGHT);
        Phone.touch(233, 285);
        assertEquals(0, shopState());
        // The down arrow scrolls one row of 3, so the index becomes 3.
        assertEquals(3, grid.getAbsoluteIndex());
        Phone.touch(233, 60);
        assertEquals(0, grid.getAbsoluteIndex());
        Phone.key(Phone.FIRE);
        // Seven RIGHTs set the amount to 8 chickens. At 700 each that is 5600.
        for (int i = 0; i < 7; i++) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
        dialog("等级或金钱不足,不能购买"); // 8 chickens cost 5600 of the 5000 gold
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        dialog("确定要购买该幼崽吗");
        Phone.key(Phone.FIRE);
        dialog("购买幼崽成功");
        // One chicken, 700 gold.
        assertEquals(gold - 700, player.gold);
        leave();
    }

    @Test
    public void b_buyGrass() throws Exception {
        ranch();
        int gold = player.gold;
        menu('2', GameCanvas.SHOW_GAME_SCREEN_SHOPING);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        dialog("确定要购买这些牧草吗");
        Phone.key(Phone.FIRE);
        // Ten grass, 600 gold, that is 60 each, as g_shopLimits uses.
        dialog("购买成功,花费600金币");
        assertEquals(gold - 600, player.gold);
        leave();
    }

    @Test
    public void c_bag() throws Exception {
        ranch();
        Phone.key('#');
        Phone.waitState(GameCanvas.LOAD_BAG);
        BagView bag = BagView.getInstance();
        list(bag.menu.getSelectedItem(), "鸡(1)");
        Phone.key(Phone.RIGHT);
        // The 10 bought in b_buyGrass are included.
        list(bag.menu.getSelectedItem(), "牧草(60)");
        leave();
    }

    @Test
    public void d_growFromBag() throws Exception {
        ranch();
        Phone.key('#');
        Phone.waitState(GameCanvas.LOAD_BAG);
        list(BagView.getInstance().menu.getSelectedItem(), "鸡(1)");
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.LOAD_MAIN);
        // The slot is 0-based, so 1 is pen 2, animals[1].
        assertEquals(1, RanchView.getInstance().gameState.selectedSlot);
        Phone.key(Phone.FIRE);
        Phone.waitFor("the chick in pen 2", new Phone.Check() {
            public boolean ok() {
                return RanchView.getInstance().ranchData.animals[1] != null;
            }
        });
        assertEquals("鸡", RanchView.getInstance().ranchData.animals[1].name);
        // The starter chicken plus the chick.
        assertEquals(2, player.fieldTotal);
    }

    @Test
    public void e_storage() throws Exception {
        ranch();
        // harvest the grown starter chicken of pen 1 (finishes task 1: reward, then accept task 2)
        Phone.key('1');
        Phone.key(Phone.FIRE);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        Thread.sleep(1000);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        menu('4', GameCanvas.LOAD_MAP);
        list(MapScreen.getInstance().listView, "鸡蛋(2),鸡(1)");
        // Two eggs at 20 each plus the chicken at 860.
        assertEquals(2 * 20 + 860, MapScreen.getInstance().totalGold);
    }

    @Test
    public void f_sell() throws Exception {
        ranch();
        int gold = player.gold;
        // The storage opens on its first item, the eggs.
        Phone.key(Phone.FIRE);
        dialog("确定要卖出鸡蛋(2)吗?");
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.LOAD_MAIN);
        // 2 eggs × 20 gold.
        dialog("卖出成功，共获得40金币");
        assertEquals(gold + 40, player.gold);
        Phone.key(Phone.FIRE);
    }

    /** ShopView refuses before sending: level below the animal's, a full ranch, grass the gold can't pay. */
    @Test
    public void g_shopLimits() throws Exception {
        ranch();
        menu('2', GameCanvas.SHOW_GAME_SCREEN_SHOPING);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        dialog("等级或金钱不足,不能购买"); // a sheep (level 2) at level 1
        Phone.key(Phone.FIRE);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        byte pens = player.fieldTotal;
        // Fakes a full ranch on the client only. It is restored at 845 before the next check.
        player.fieldTotal = player.shackReceivers;
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        dialog("动物数已达到最大值");
        player.fieldTotal = pens;
        Phone.key(Phone.FIRE);
        Phone.key(Phone.UP);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        // Stops one step past what the gold pays. With 3700 gold: 6 RIGHTs give 70 grass, and 70 ×
        // 60 = 4200 > 3700.
        for (int n = 10; n * 60 <= player.gold; n += 10) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
        dialog("金钱不足,不能购买");
    }
}
