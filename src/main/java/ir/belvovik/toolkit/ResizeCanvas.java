/*
 * Canvas that, while shown, resizes the midlet's current form to the new full size before the base
 * class handles the change; with no form, only the base runs.
 */
package ir.belvovik.toolkit;

import unnamed.MainCanvas;

final class ResizeCanvas extends MainCanvas {

    public ResizeCanvas(Midlet midlet) {
        this.midlet = midlet;
    }
    private final Midlet midlet;

    @Override
    public final void sizeChanged(int width, int height) {
        if (this.isShown() && Midlet.getForm(midlet) != null) {
            Midlet.getForm(midlet).setBounds(0, 0, width, height);
        }
        super.sizeChanged(width, height);
    }
}
