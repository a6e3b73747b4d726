/*
 * Checks the global scorecard against a local HTTP server that runs as a separate java process. A
 * copy of the JAD points the game at a free port, two name-form submits are sent, and the
 * scorecard must list them best first. A second test runs with nothing listening and checks that
 * the failed fetch leaves the menu usable. showScores is called by hand because the game thread is
 * stopped.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

// The game against the score server's stand-in (stubs/ScoreServer.java), on a free local port.
public class ScorecardTest extends GameTest {
    static int port;

    @BeforeClass
    public static void startGame() throws Exception {
        // Binding to port 0 gets a free port, which is closed again at once so that the server
        // process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File jad = File.createTempFile("BaseJumping", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            // The JAD is read as ISO-8859-1, and each "8642" in it is replaced by the free port.
            out.write(new String(Files.readAllBytes(Paths.get("BaseJumping.jad")), "ISO-8859-1").replace("8642", String.valueOf(port)));
        }
        start(jad.getPath());
    }

    static void submitFromNameForm(int score, String nick) {
        race.score = score;
        menu.state = 44;
        // Pound on state 44 opens the name form. Its send command then sets mode 4, and showScores
        // posts the record.
        menu.keyPressed(Canvas.KEY_POUND);
        ((TextField) game.nameForm.get(0)).setString(nick);
        game.nameForm.commandAction(game.nameForm.send, game.nameForm);
        assertEquals(4, game.flow.mode);
        game.flow.showScores();
    }

    @Test
    public void submittedScoresShowOnTheGlobalScorecardBestFirst() throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", String.valueOf(port)).inheritIO().start();
        try {
            // Waits up to 100 tries of 100 ms each for the server to accept connections.
            for (int i = 0; i < 100 && !listening(); i++) {
                Thread.sleep(100);
            }
            submitFromNameForm(300, "ana");
            assertEquals(14, menu.state);
            submitFromNameForm(450, "bob");
            MenuTest.openMenuItem(4);
            game.flow.showScores();
            assertEquals(14, menu.state);
            // The third slot holds a single space because only two records exist.
            assertEquals("bob 450, ana 300,  ", menu.s_globalNames[1] + " " + menu.s_globalScores[1] + ", " + menu.s_globalNames[2] + " " + menu.s_globalScores[2] + ", " + menu.s_globalNames[3]);
            paint();
            menu.keyPressed(Canvas.KEY_STAR);
            assertEquals(2, menu.state);
        } finally {
            server.destroy();
        }
    }

    static boolean listening() {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void unreachableServerLeavesTheMenuWorking() {
        MenuTest.openMenuItem(4);
        assertEquals(4, game.flow.mode);
        game.flow.showScores();
        // With no server the connection fails, so state stays 2 and mode goes back to 0.
        assertEquals(2, menu.state);
        assertEquals(0, game.flow.mode);
        MenuTest.openMenuItem(1);
        assertEquals(11, menu.state);
    }
}
