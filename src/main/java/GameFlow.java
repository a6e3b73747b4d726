// The game thread: mode 0 repaints MainCanvas, mode 1 steps the race and repaints JumpCanvas.
final class GameFlow extends Thread {
    int mode;
    boolean running = true;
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
            }
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
            }
        }
    }
}
