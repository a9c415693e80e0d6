/*
 * Hosts a single PlayScene that fills the canvas and receives every key, pointer, paint and
 * visibility callback. Hardware keys become types 1, 2 and 3 (pressed, released, repeated) through
 * dispatchKey, which on-screen keys also call. Pointer drags and releases go only to the element
 * that pointerState recorded on the last press.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
  * Full-screen canvas that forwards key, pointer and paint events to the
  * scene it hosts.
  */
public class MainCanvas extends Canvas {
    private PlayScene engine;
    private Vector items;
    private Position pointerState = new Position(this);

    public MainCanvas() {
        this(true);
    }

    private MainCanvas(boolean fullScreenMode) {
        super();
        engine = new PlayScene(this);
        items = new Vector();

        setFullScreenMode(true);
        engine.setBounds(0, 0, getWidth(), getHeight());
    }

    static Vector getItems(MainCanvas canvas) {
        return canvas.items;
    }

    public final void setDirection(int direction) {
        engine.setDirection(direction);
        engine.repaint();
    }

    public final void dispatchKey(int type, int keyCode, boolean keyAction) {
        int action;
        if (keyAction) {
            // On-screen keys send codes of their own, such as -8, so they are always mapped
            // through Localizer.
            action = Localizer.mapKeyToAction(keyCode);
        } else {
            try {
                // getGameAction throws IllegalArgumentException for codes that are not valid keys;
                // in that case Localizer maps the code instead.
                action = getGameAction(keyCode);
            } catch (Exception e) {
                action = Localizer.mapKeyToAction(keyCode);
            }
        }
        engine.handleKey(type, keyCode, action, keyAction);
    }

    public final void setScreen(Widget widget) {
        engine.add(widget);
    }

    public final void showScreen(Widget widget, int type) {
        engine.insert(widget, 0);
    }

    public final void setFont(TextRenderer font) {
        engine.setFont(font);
    }

    public final boolean isRightToLeft() {
        return engine.isRightToLeft();
    }

    public final void removeScreen(Widget widget) {
        engine.removeChild(widget);
    }

    /* lcdui callbacks */

    @Override
    public void hideNotify() {}

    @Override
    public void keyPressed(int keyCode) {
        dispatchKey(1, keyCode, false);
    }

    @Override
    public void keyReleased(int keyCode) {
        dispatchKey(2, keyCode, false);
    }

    @Override
    public void keyRepeated(int keyCode) {
        dispatchKey(3, keyCode, false);
    }

    @Override
    public void paint(Graphics g) {
        engine.paint(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // A drag with no element recorded by a press is ignored.
        if (pointerState.parent != null) {
            pointerState.parent.handlePointer(7, x - pointerState.x,
                y - pointerState.y, 0L, null);
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        // abort any dragging
        if (pointerState.parent != null) {
            // A new press first finishes any drag still in progress with a synthetic release, so
            // the old element is not left holding the pointer.
            pointerReleased(x, y);
        }

        engine.handlePointer(4, x, y, 0L, pointerState);

        // After the engine fills pointerState, x and y hold the difference between the press point
        // and the stored values; drag and release subtract it to give coordinates relative to that
        // element.
        pointerState.x = x - pointerState.x;
        pointerState.y = y - pointerState.y;
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (pointerState.parent != null) {
            pointerState.parent.handlePointer(5, x - pointerState.x,
                y - pointerState.y, System.currentTimeMillis(), null);
            // Clearing parent ends the gesture, so later drags are dropped until the next press.
            pointerState.parent = null;
        }
    }

    @Override
    public void showNotify() {
        // Event 9 tells the scene the canvas is shown again.
        engine.notifyEvent(9, null);
    }

    @Override
    public void sizeChanged(int width, int height) {
        engine.setBounds(0, 0, width, height);
    }
}
