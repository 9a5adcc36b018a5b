import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.ui.CommandUI;

/** The jobs, in the order a player meets them, on one MIDlet that MicroEmulator runs headless. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    private static final List<String> requests = new CopyOnWriteArrayList<String>();
    private static MIDlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        // The emulator announces each platformRequest address as an info message.
        Message.addListener((level, title, text, error) -> requests.add(text));
        Thread phone = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "RPGTest"}));
        phone.setDaemon(true);
        phone.start();
        midlet = await(MIDletBridge::getCurrentMIDlet);
    }

    @Test
    public void a_splashThenMenu() throws Exception {
        await(() -> current() instanceof SplashCanvas);
        await(() -> current() instanceof MenuCanvas);
    }

    @Test
    public void b_menuWrapsAtBothEnds() throws Exception {
        // Up twice from the first entry lands on "Daha Fazla" only if up wraps to the last.
        press(Canvas.UP, Canvas.UP, Canvas.FIRE);
        awaitRequest("http://homepage.example", 1);
        // Down three times from "Daha Fazla" comes back to it only if down wraps to the first.
        press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        awaitRequest("http://homepage.example", 2);
    }

    @Test
    public void c_startShowsDungeonAndExitCommandReturnsToMenu() throws Exception {
        press(Canvas.UP, Canvas.FIRE);
        DungeonCanvas dungeon = await(() -> current() instanceof DungeonCanvas ? (DungeonCanvas) current() : null);
        command(Command.EXIT, "Çıkış");
        await(() -> current() instanceof MenuCanvas);
        press(Canvas.FIRE);
        assertSame(dungeon, await(() -> current() instanceof DungeonCanvas ? current() : null));
        assertEquals(1, field(dungeon, "level"));
    }

    @Test
    public void d_heroWalksHeldByWallsToTheNextLevel() throws Exception {
        DungeonCanvas dungeon = (DungeonCanvas) current();
        int[][] map = cells(dungeon);
        int col = field(dungeon, "playerCol");
        int row = field(dungeon, "playerRow");
        assertEquals(4, map[row][0]);
        step(dungeon, Canvas.LEFT);
        assertEquals(col, field(dungeon, "playerCol"));

        for (int action : route(map, col, row)) {
            step(dungeon, action);
            if (field(dungeon, "level") == 1) {
                assertFalse(col == field(dungeon, "playerCol") && row == field(dungeon, "playerRow"));
                col = field(dungeon, "playerCol");
                row = field(dungeon, "playerRow");
            }
        }
        await(() -> field(dungeon, "level") == 2 && field(dungeon, "mapWidth") == 13);
        assertEquals(13, cells(dungeon).length);
        assertEquals(1, field(dungeon, "playerCol"));
        assertEquals(1, field(dungeon, "playerRow"));
    }

    @Test
    public void e_moreCommandRequestsTheSite() throws Exception {
        command(Command.OK, "Daha Fazlası");
        awaitRequest(MenuCanvas.siteUrl, 3);
    }

    @Test
    public void f_menuExitStopsTheLoopAndEndsTheMidlet() throws Exception {
        DungeonCanvas dungeon = (DungeonCanvas) current();
        command(Command.EXIT, "Çıkış");
        await(() -> current() instanceof MenuCanvas);
        // "Oyunu Başlat" is still chosen, so up wraps to "Çıkış".
        press(Canvas.UP, Canvas.FIRE);
        await(() -> !dungeon.running && MIDletBridge.getMIDletContext(midlet) == null);
    }

    /** The moves from (col,row) over floor to the tile 7, depth first; null if there is none. */
    static List<Integer> route(int[][] map, int col, int row) {
        List<Integer> moves = new ArrayList<Integer>();
        return walk(map, col, row, new boolean[map.length][map[0].length], moves) ? moves : null;
    }

    private static boolean walk(int[][] map, int x, int y, boolean[][] seen, List<Integer> moves) {
        if (seen[y][x] || map[y][x] == 4 || map[y][x] == 5) return false;
        if (map[y][x] == 7) return true;
        seen[y][x] = true;
        int[][] steps = {{-1, 0, Canvas.LEFT}, {1, 0, Canvas.RIGHT}, {0, -1, Canvas.UP}, {0, 1, Canvas.DOWN}};
        for (int[] s : steps) {
            moves.add(s[2]);
            if (walk(map, x + s[0], y + s[1], seen, moves)) return true;
            moves.remove(moves.size() - 1);
        }
        return false;
    }

    private static int[][] cells(DungeonCanvas dungeon) throws Exception {
        Field f = DungeonCanvas.class.getDeclaredField("mapLayer");
        f.setAccessible(true);
        TiledLayer layer = (TiledLayer) f.get(dungeon);
        int[][] map = new int[layer.getRows()][layer.getColumns()];
        for (int y = 0; y < map.length; y++)
            for (int x = 0; x < map[y].length; x++) map[y][x] = layer.getCell(x, y);
        return map;
    }

    private static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    private static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases keys as the phone's pad does, one game action each. */
    private static void press(int... actions) {
        // Taken once: a key that ends the MIDlet takes its display access away with it.
        DisplayAccess display = display();
        for (int action : actions) {
            int key = ((Canvas) current()).getKeyCode(action);
            display.keyPressed(key);
            display.keyReleased(key);
        }
    }

    /** One key, then waits until the loop has begun a pass after it and ended that pass. */
    private static void step(DungeonCanvas dungeon, int action) throws Exception {
        int frame = field(dungeon, "frame");
        press(action);
        await(() -> field(dungeon, "frame") != frame);
        await(() -> field(dungeon, "frame") == frame);
    }

    /** Chooses the soft key's command, checking its label, as the phone does. */
    private static void command(int type, String label) {
        for (Object ui : (Vector<?>) display().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) ui).getCommand();
            if (c.getCommandType() == type) {
                assertEquals(label, c.getLabel());
                display().commandAction(c, current());
                return;
            }
        }
        fail("no command " + label);
    }

    private static void awaitRequest(String url, int count) throws Exception {
        await(() -> requests.size() >= count);
        assertTrue(requests.get(count - 1), requests.get(count - 1).contains(url));
    }

    /** Polls until the check gives true or a value, failing after a generous deadline. */
    private static <T> T await(Callable<T> check) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(5);
        }
        fail("timed out");
        return null;
    }
}
