import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the real MIDlet in MicroEmulator, in this JVM, with the game thread stopped:
// the tests press the keys and paint the screens themselves.
public abstract class GameTest {
    static BaseJumping game;
    static MainCanvas menu;
    static JumpCanvas race;
    static Graphics screen;

    @BeforeClass
    public static void startGame() throws Exception {
        start("BaseJumping.jad");
    }

    static void start(String jad) throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--device", "org/microemu/device/large/device.xml", "BaseJumping", "--propertiesjad", jad});
        game = (BaseJumping) MIDletBridge.getCurrentMIDlet();
        // Stop the game thread and wait until it has ended, so only the tests step and paint.
        game.flow.running = false;
        game.flow.join();
        // MicroEmulator's event thread paints the shown canvas too, and MainCanvas's paint moves its
        // states on: hold that thread, so that only the tests paint.
        final CountDownLatch held = new CountDownLatch(1);
        game.display.callSerially(new Runnable() {
            public void run() {
                held.countDown();
                try {
                    // Nothing counts this latch down, so the event thread stays blocked for the
                    // whole run.
                    new CountDownLatch(1).await();
                } catch (InterruptedException e) {
                }
            }
        });
        // Go on only once the event thread is parked inside the runnable.
        held.await();
        menu = game.mainCanvas;
        race = game.jumpCanvas;
        // An offscreen image of the screen's size that paint() draws into.
        screen = Image.createImage(game.width, game.height).getGraphics();
    }

    static void paint() {
        menu.paint(screen);
    }
}
