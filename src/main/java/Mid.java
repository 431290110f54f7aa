import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It shows one GameScreen, which runs the whole program; Config ends it through
 * destroyApp.
 */
public final class Mid extends MIDlet {
    public static Mid ins;
    private GameScreen screen;

    public Mid() {
        // Config reaches the MIDlet through ins to call destroyApp.
        ins = this;
    }

    protected void startApp() {
        // startApp runs again after a pause, and the same screen is shown again.
        if (screen == null) {
            screen = new GameScreen();
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
