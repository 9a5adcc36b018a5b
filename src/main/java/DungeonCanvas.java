/*
 * A 32x32 hero sprite walks one map cell per tick over a tile layer filled from MapGenerator, and
 * stepping onto tile 7 builds a larger map for the next level. The constructor loads the images
 * and sound and builds an 11x11 map, and only then starts the thread that runs run. That loop
 * reads the keys, moves or reverts the player, renders, and paces each tick to about 200 ms until
 * running is cleared.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class DungeonCanvas extends GameCanvas implements Runnable {

    private TiledLayer mapLayer;
    private LayerManager layers;
    private int screenWidth;
    private int screenHeight;
    private int playerCol = 1, playerRow = 2;
    private Image tileset;
    private Sprite hero;
    private int frame = 0;
    private int level;
    private long startTime;
    private Player footstepPlayer;
    private int mapWidth;
    private int mapHeight;
    /**
     * Volatile because destroyApp in RPGTest clears it from another thread, and the loop in run
     * must see that change.
     */
    volatile boolean running;

    public DungeonCanvas() throws IOException, MediaException {
        super(true);
        screenWidth = getWidth();
        screenHeight = getHeight();

        tileset = Image.createImage("/map.png");
        Image heroImg = Image.createImage("/hero.png");
        hero = new Sprite(heroImg, 32, 32);

        footstepPlayer = Manager.createPlayer(getClass().getResourceAsStream("footstep.wav"), "audio/x-wav");

        layers = new LayerManager();
        // The hero is appended first, so LayerManager paints it above any map layer appended
        // later.
        layers.append(hero);

        mapWidth = 11;
        mapHeight = 11;
        buildMap(mapWidth, mapHeight);

        level = 1;
        running = true;
        startTime = System.currentTimeMillis();
        Thread gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Each call creates and appends a fresh layer, so callers must first remove the previous map
     * layer, as nextLevel does. map[y][x] is row-major, while setCell takes the column first.
     */
    private void buildMap(int w, int h) {
        mapLayer = new TiledLayer(w, h, tileset, 32, 32);
        int[][] map = MapGenerator.generate(w, h);
        for (int y = 0; y < map.length; y++) {
            for (int x = 0; x < map[y].length; x++) {
                mapLayer.setCell(x, y, map[y][x]);
            }
        }
        layers.append(mapLayer);
    }

    public void run() {
        Graphics g = getGraphics();
        while (running) {
            long t1 = System.currentTimeMillis();

            // Sprite animasyon karesini değiştir
            frame = (frame + 1) % 2;
            // Alternates between frames 0 and 1, so hero.png must hold at least two 32x32 frames.
            hero.setFrame(frame);

            int keyState = getKeyStates();
            int prevCol = playerCol;
            int prevRow = playerRow;

            // The else-if chain allows one step per tick, with left taking precedence over right,
            // then up, then down.
            if ((keyState & LEFT_PRESSED) != 0) playerCol--;
            else if ((keyState & RIGHT_PRESSED) != 0) playerCol++;
            else if ((keyState & UP_PRESSED) != 0) playerRow--;
            else if ((keyState & DOWN_PRESSED) != 0) playerRow++;

            // tiles 4 and 5 block movement, tile 7 leads to the next level
            int tile = mapLayer.getCell(playerCol, playerRow);
            if (tile == 4 || tile == 5) {
                playerCol = prevCol;
                playerRow = prevRow;
            }

            hero.setPosition(playerCol * 32, playerRow * 32);

            if (tile == 7) {
                nextLevel();
            }

            render(g);

            long t2 = System.currentTimeMillis();
            // Example: if the tick took 30 ms, the thread sleeps 170 ms; a tick longer than 200 ms
            // starts the next one at once.
            int delay = (int)(t2 - t1);
            if (delay < 200) {
                try { Thread.sleep(200 - delay); }
                catch (InterruptedException e) { running = false; }
            }
        }
    }

    private void nextLevel() {
        // Runs on the game thread, so the loop pauses for both one-second waits; this first render
        // shows the hero standing on the exit tile.
        Graphics g = getGraphics();
        render(g);

        try {
            footstepPlayer.start();
            Thread.sleep(1000);
        } catch (Exception e) {}

        level++;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setColor(255, 255, 255);
        g.drawRect(50, 100, screenWidth - 100, screenHeight - 200);
        g.setFont(font);
        g.drawString("[ " + level + ".Zindan ]", screenWidth/2, 135, Graphics.BOTTOM|Graphics.HCENTER);

        flushGraphics();
        try { Thread.sleep(1000); } catch (Exception e) {}

        layers.remove(mapLayer);

        // Both sides grow by 2 per level (11, 13, and so on up to 25), and the map stays 25x25
        // after that.
        if (mapWidth < 25) {
            mapWidth += 2;
            mapHeight += 2;
        }

        buildMap(mapWidth, mapHeight);
        playerCol = 1;
        playerRow = 1;
    }

    private void render(Graphics g) {
        // Centers the hero's cell in the area above the 40-pixel status bar. With a 240-pixel
        // width and playerCol 1, x is 32 - 104 = -72, so the hero is drawn at pixel 104.
        layers.setViewWindow((playerCol * 32) - (screenWidth - 32) / 2,
                             (playerRow * 32) - (screenHeight - 40 - 32) / 2,
                             screenWidth, screenHeight - 40);

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        layers.paint(g, 0, 0);

        g.setColor(255, 255, 255);
        g.fillRect(0, screenHeight - 40, screenWidth, 40);

        g.setColor(0, 0, 0);
        // Whole seconds since the canvas was created; for example, 65400 ms gives 65.
        int playTime = (int)(System.currentTimeMillis() - startTime) / 1000;
        g.drawString("" + level + ".Zindan  : " + mapWidth + "x" + mapHeight, screenWidth / 2, screenHeight - 20, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("" + playTime + "saniye", screenWidth / 2, screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);

        flushGraphics();
    }
}
