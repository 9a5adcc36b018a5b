import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class RPGTest
  extends MIDlet
  implements CommandListener
{
  private Display display = Display.getDisplay(this);
  private DungeonCanvas dungeon;
  private Canvas currentCanvas;
  private MenuCanvas menu;

  public RPGTest() {}

  public void startApp()
  {
    currentCanvas = new SplashCanvas(this);
    currentCanvas.setFullScreenMode(true);
    display.setCurrent(currentCanvas);

    // The splash stays current for three seconds before the menu replaces it; the wait runs on
    // its own thread, so startApp returns at once and the phone can paint the splash.
    new Thread() {
      public void run() {
        try {
          Thread.sleep(3000L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        menu = new MenuCanvas(RPGTest.this);
        display.setCurrent(menu);
      }
    }.start();
  }

  public void StartTheGame()
  {
	  try{
    // The dungeon and its game thread are created once; later starts reuse the same level and
    // elapsed time.
    if (dungeon == null) {
      dungeon = new DungeonCanvas();
      dungeon.addCommand(new Command("Çıkış", Command.EXIT, 0));
      dungeon.addCommand(new Command("Daha Fazlası", Command.OK, 0));

      dungeon.setCommandListener(this);
    }
    display.setCurrent(dungeon);
	  }catch(Exception e){System.out.println(e);
	    display.setCurrent(new Alert("Hata", e.toString(), null, AlertType.ERROR), menu);}
  }

  public void pauseApp()
  {
  }

  /**
   * Clearing running lets the game loop end after its current pass.
   */
  public void destroyApp(boolean unconditional)
  {
    if (dungeon != null)
      dungeon.running = false;
  }

  public void commandAction(Command c, Displayable d)
  {
    // EXIT returns to the menu instead of quitting; OK opens the site.
    if (c.getCommandType() == Command.EXIT) {
      display.setCurrent(menu);
    } else if (c.getCommandType() == Command.OK) {
      try
      {
        platformRequest(MenuCanvas.siteUrl);
      } catch (ConnectionNotFoundException ex) {
      }
    }
  }
}
