import javax.microedition.lcdui.Canvas;

// Puts a game canvas in full-screen mode.
final class CanvasSetup {
    static void apply(Canvas canvas) {
        canvas.setFullScreenMode(true);
    }
}
