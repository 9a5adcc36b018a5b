/*
 * Draws a three-entry menu over a background image and handles keys. Up and down move the
 * highlighted entry with wraparound, and fire starts the game, opens a web page through the
 * midlet's platformRequest, or shuts the midlet down. Every key press ends with a repaint.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas
{
  /**
   * Stays null if the image cannot be loaded, because the IOException is swallowed.
   */
  private Image background;
  /**
   * Kept within 0 to menuItems.length - 1 by the wraparound in keyPressed.
   */
  private int selectedIndex = 0;
  private RPGTest midlet;
  private String[] menuItems = new String[3];
  private final Font font;

  /**
   * Also read by RPGTest when its OK command is chosen.
   */
  public static String siteUrl = "http://homepage.example";

  public MenuCanvas(RPGTest midlet) {
    setFullScreenMode(true);
    this.midlet = midlet;

    try
    {
      this.background = Image.createImage("/menubg.png");
    } catch (IOException ex) {
    }

    menuItems[0] = "Oyunu Başlat";
    menuItems[1] = "Daha Fazla";
    menuItems[2] = "Çıkış";
    

    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  }

  protected final void paint(Graphics g)
  {
    // An anchor of 0 is treated as TOP|LEFT, so the image starts at the top-left corner.
    g.drawImage(this.background, 0, 0, 0);

    g.setColor(0xFFFFFF);

    g.setFont(font);
    for (int i = 0; i < menuItems.length; i++) {
      if (i == selectedIndex)
        g.setColor(0xFF0000);
      else {
        g.setColor(0xFFFFFF);
      }

      // Entries sit 7 pixels from the left and 25 pixels apart from y 55: 55, 80 and 105.
      g.drawString(menuItems[i], 7, (i + 1) * 25 + 30, Graphics.TOP | Graphics.LEFT);
    }
  }

  protected final void keyPressed(int keyCode)
  {
    // Any key other than up, down and fire only repaints.
    switch (getGameAction(keyCode)) {
    case UP:
      selectedIndex -= 1;
      if (selectedIndex < 0) {
        // Example: UP at entry 0 gives -1, which wraps to 2.
        selectedIndex = (menuItems.length - 1);
      }
      break;
    case DOWN:
      selectedIndex += 1;
      if (selectedIndex > (menuItems.length - 1)) {
        // Example: DOWN at entry 2 gives 3, which wraps to 0.
        selectedIndex = 0;
      }
      break;
    case FIRE:
      switch (selectedIndex) {
      case 0:
        midlet.StartTheGame();
        break;
      case 1:
        try
        {
          // If the platform cannot handle the request, the exception is ignored and the menu stays
          // on screen.
          midlet.platformRequest("http://homepage.example");
        } catch (ConnectionNotFoundException e) {
        }
        break;
      case 2:
        // destroyApp clears the dungeon loop's running flag before notifyDestroyed ends the
        // midlet.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
        break;
      case 3:
        try
        {
          midlet.platformRequest("http://menu-one.example");
        } catch (ConnectionNotFoundException ex) {
        }
        break;
      case 4:
        try
        {
          midlet.platformRequest("http://menu-two.example");
        } catch (ConnectionNotFoundException ex) {
        }
        break;
      case 5:
        try
        {
          midlet.platformRequest("http://menu-three.example");
        } catch (ConnectionNotFoundException ex) {
        }
        break;
      case 6:
        try
        {
          midlet.platformRequest("http://menu-four.example");
        }
        catch (ConnectionNotFoundException e) {
        }
        break;
      case 7:
        try
        {
          midlet.platformRequest(siteUrl);
        }
        catch (ConnectionNotFoundException e)
        {
        }
        break;
      case 8:
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
      }

      break;
    }

    repaint();
  }
}
