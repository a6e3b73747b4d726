/*
 * Starts the game once. startApp builds the two text renderers, the score store and both canvases,
 * and reads the screen size from the main canvas. It then loads the looping music and the crash
 * sound, shows the main canvas and starts the game thread. destroyApp ends that thread's loop and
 * closes whichever players were created. The canvases and the thread are given this MIDlet and
 * read its shared fields, such as soundLevel, volume and the screen size.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

// The MIDlet: builds the screens, sounds and score store, then starts the game thread.
public final class BaseJumping extends MIDlet {
    Display display;
    MainCanvas mainCanvas;
    JumpCanvas jumpCanvas;
    NameForm nameForm;
    ScoreStore scoreStore;
    GameFlow flow;
    TextRenderer font;
    TextRenderer selectedFont;
    Player music;
    Player crashSound;
    VolumeControl volume;
    int soundLevel = 5;
    int width;
    int height;

    protected void startApp() {
        // The platform can call startApp again after a pause, so a display that is already set
        // marks setup as done and nothing is rebuilt.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        font = new TextRenderer(0x000000);
        selectedFont = new TextRenderer(0xff0000);
        scoreStore = new ScoreStore();
        mainCanvas = new MainCanvas(this);
        width = mainCanvas.getWidth();
        height = mainCanvas.getHeight();
        jumpCanvas = new JumpCanvas(this);
        // Any sound failure is swallowed: the player that failed and every one set after it stay
        // null, and the game runs on without them.
        try {
            music = createPlayer("/music.mid");
            // A loop count of -1 repeats the music without end.
            music.setLoopCount(-1);
            volume = (VolumeControl) music.getControl("VolumeControl");
            // VolumeControl takes 0 to 100, so each soundLevel step is 20 and the starting level 5
            // gives 100.
            volume.setLevel(soundLevel * 20);
            crashSound = createPlayer("/crash.mid");
        } catch (Exception e) {
        }
        flow = new GameFlow(this);
        display.setCurrent(mainCanvas);
        flow.start();
    }

    private Player createPlayer(String name) throws Exception {
        InputStream in = getClass().getResourceAsStream(name);
        Player player = Manager.createPlayer(in, "audio/midi");
        player.realize();
        return player;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        flow.running = false;
        if (music != null) {
            music.close();
        }
        if (crashSound != null) {
            crashSound.close();
        }
    }
}
