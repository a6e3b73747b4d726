/*
 * Drives the game from one thread that loops every 80 ms on mode. Mode 0 repaints the main canvas,
 * mode 1 advances the race one step and repaints it, and mode 4 runs showScores, which sets mode
 * back to 0; any other value only sleeps. Other code changes screens by writing mode and ends the
 * loop by clearing running. showScores reads its URL from the Score-URL app property and its
 * record from the name form, then fills the main canvas's global score arrays and sets its state.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// The game thread: mode 0 repaints MainCanvas, mode 1 steps the race and repaints JumpCanvas,
// mode 4 fetches the global scorecard.
final class GameFlow extends Thread {
    int mode;
    boolean running = true;
    /**
     * Set before mode 4 so that the next showScores first POSTs the name form's record; showScores
     * clears it whether the request worked or failed.
     */
    boolean sending;
    private final BaseJumping game;

    GameFlow(BaseJumping game) {
        this.game = game;
    }

    public void run() {
        while (running) {
            switch (mode) {
                case 0:
                    game.mainCanvas.repaint();
                    break;
                case 1:
                    game.jumpCanvas.step();
                    game.jumpCanvas.repaint();
                    break;
                case 4:
                    showScores();
                    break;
            }
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
            }
        }
    }

    // Sends the name form's score when its Submit command asked, then shows the server's five best
    // "score::nick::area::" lines on the global scorecard. A network error leaves the screen as it was.
    void showScores() {
        HttpConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(game.getAppProperty("Score-URL"));
            if (sending) {
                NameForm form = game.nameForm;
                // For example, score 300, nick ana and area Zimbabwe give the bytes of
                // "300::ana::Zimbabwe::".
                byte[] record = new StringBuffer(String.valueOf(form.score)).append("::").append(form.nick).append("::").append(form.area).append("::").toString().getBytes();
                connection.setRequestMethod(HttpConnection.POST);
                out = connection.openOutputStream();
                out.write(record);
                out.close();
                out = null;
            }
            in = connection.openInputStream();
            StringBuffer answer = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                answer.append((char) c);
            }
            String text = answer.toString();
            int start = 0;
            // Slots 1 to 5 are filled. A slot past the last newline gets a single space for both
            // score and nick, so fewer than five lines blank the rest. A line without "::" throws,
            // which skips the state change below.
            for (int i = 1; i < 6; i++) {
                String score = " ";
                String nick = " ";
                int end = text.indexOf('\n', start);
                if (end != -1) {
                    String line = text.substring(start, end);
                    int first = line.indexOf("::");
                    score = line.substring(0, first);
                    nick = line.substring(first + 2, line.indexOf("::", first + 2));
                    start = end + 1;
                }
                game.mainCanvas.s_globalScores[i] = score;
                game.mainCanvas.s_globalNames[i] = nick;
            }
            // State 14 is reached only when the whole answer has been parsed.
            game.mainCanvas.state = 14;
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
        // These lines run after success and after failure alike, so a failed send is not repeated
        // and the loop goes back to mode 0.
        sending = false;
        mode = 0;
    }
}
