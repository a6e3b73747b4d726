import javax.microedition.lcdui.Graphics;

// Draws menu and screen text in one colour.
final class TextRenderer {
    private final int color;

    TextRenderer(int color) {
        this.color = color;
    }

    void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
