import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen splash that the MIDlet shows for three seconds before the menu: a flat background
 * and the title, framed like the dungeon's level banner.
 */
public final class SplashCanvas extends Canvas
{
  public SplashCanvas(RPGTest midlet) {
  }

  protected final void paint(Graphics g)
  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(255, 255, 255);
    g.drawRect(20, getHeight() / 2 - 30, getWidth() - 40, 60);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
    g.drawString("[ Zindan ]", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
  }
}
