/*
 * Starts the servers and the game host up to the main menu so the widgets have a running activity,
 * then drives Widget_NumInfo and Widget_ItemStrong through their touch handlers and reads their
 * private state by reflection. The count dialog must keep its value between 1 and the amount held,
 * whether stepped or typed. The strengthen screen must accept only equipment until equipment is
 * placed, and after that only the charm matching its quality and a lucky charm.
 */
package elnofen.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.scene.WorldPath;
import elnofen.scene.menu.Scene_MainMenu;

import host.GameHost;
import host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the bag and equipment jobs rest on, in the client's own widgets: what the count dialog
 * accepts, and what the strengthen screen lets into its slots. (Money after buying and selling is
 * checked against the stand-in in ItemsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ItemRulesTest {
	/**
	 * Set by start; every test calls start first.
	 */
	GameHost host;

	void start() throws Exception {
		Servers.start();
		host = new GameHost().start();
		assertTrue(host.waitForScene(15000, Scene_MainMenu.class));
	}

	/**
	 * A full press is a down then an up at one point, both stamped at time 0.
	 */
	static void press(Widget_NumInfo dialog, int x, int y) {
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static int count(Widget_NumInfo dialog) {
		// num is a private byte field, so reflection returns it boxed as Byte, and it is unboxed
		// for the int return.
		return (Byte) ReflectionHelpers.getField(dialog, "num");
	}

	/** Taps the number and types into the dialog it opens. */
	void type(Widget_NumInfo dialog, String text) {
		// The tap at 400,242 on the number opens the input dialog that host.type fills, and
		// press("positive") confirms it.
		press(dialog, 400, 242);
		host.idle(200);
		host.type(1, text);
		host.press("positive");
	}

	@Test
	public void theCountDialogTakesOneUpToWhatIsHeld() throws Exception {
		start();
		Widget_NumInfo dialog = Widget_NumInfo.getInstance();
		// Opened for dropping with 5 held.
		dialog.Init(Widget_NumInfo.TYPE_MISS, "i1", "铁矿", 0, 0, "", (byte) 5);
		assertEquals(5, count(dialog)); // dropping starts at the whole stack
		// One frame is drawn before any press so the touch areas the presses hit are laid out.
		dialog.onDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)), new Paint());
		press(dialog, 540, 242); // up: not past the 5 held
		assertEquals(5, count(dialog));
		// Typed values are clamped: 0 becomes 1, 500 becomes the 5 held, and 3 is in range and
		// kept.
		type(dialog, "0");
		assertEquals(1, count(dialog));
		press(dialog, 240, 242); // down: not below 1
		assertEquals(1, count(dialog));
		type(dialog, "500");
		assertEquals(5, count(dialog));
		type(dialog, "3");
		assertEquals(3, count(dialog));
		dialog.Release();
	}

	/**
	 * index sets both the bag line and the item code, so each entry in a test has its own code and
	 * place; every entry holds 2 and all four career flags are set.
	 */
	static ItemBagListBody item(int kind, String id, String name, int index) {
		ItemBagListBody it = new ItemBagListBody();
		it.respType = (byte) kind;
		it.itemID = id;
		it.itemCode = "i" + index;
		it.itemName = name;
		it.imageId = "sword";
		it.itempNum = 2;
		it.career = new byte[] { 1, 1, 1, 1 };
		it.currentLine = (byte) index;
		return it;
	}

	@Test
	public void theStrengthenScreenTakesEquipmentFirstThenItsOwnCharm() throws Exception {
		start();
		Widget_ItemStrong strong = Widget_ItemStrong.getInstance();
		strong.Init();
		ItemBagListBody sword = item(0, "100101", "青铜剑", 0);
		ItemBagListBody charm = item(5, "400051", "灵器强化符", 1);
		ItemBagListBody otherCharm = item(5, "400052", "宝器强化符", 2);
		ItemBagListBody luck = item(6, "400061", "幸运符", 3);
		ItemBagListBody potion = item(1, "200001", "金疮药", 4);
		// The five entries are loaded into the bag widget before the strengthen screen is asked
		// about them.
		Widget_BagInfo.getInstance().Init(new ItemBagListBody[] { sword, charm, otherCharm, luck, potion });
		// with no equipment placed only equipment is offered; a charm is turned away
		assertEquals(0, strong.checkBagItemType(sword));
		assertEquals(1, strong.checkBagItemType(charm));
		assertFalse(strong.addItem(charm, (byte) 1));
		assertEquals("请先添加需强化装备", WorldPath.lastAlert());
		// the strengthen button with only equipment: the charm slot must be filled
		assertTrue(strong.addItem(sword, (byte) 0));
		strong.onDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)), new Paint());
		// The down and up at 335,330 press the strengthen button, after a frame has been drawn.
		strong.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 335, 330, 0));
		strong.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 335, 330, 0));
		assertEquals("强化符不能为空", WorldPath.lastAlert());
		// a 灵器 (quality 0) takes the 灵器 charm and a lucky charm, not another quality's charm or a potion
		assertEquals(0, strong.checkBagItemType(charm));
		assertEquals(1, strong.checkBagItemType(otherCharm));
		assertEquals(0, strong.checkBagItemType(luck));
		assertEquals(1, strong.checkBagItemType(potion));
		assertFalse(strong.addItem(potion, (byte) 4));
		// Accepted items are stored in itemList at the slot index passed to addItem: 1 for the
		// charm and 3 for the lucky charm.
		assertTrue(strong.addItem(charm, (byte) 1));
		assertTrue(strong.addItem(luck, (byte) 3));
		assertEquals(charm, strong.itemList[1]);
		assertEquals(luck, strong.itemList[3]);
		strong.Release();
	}
}
