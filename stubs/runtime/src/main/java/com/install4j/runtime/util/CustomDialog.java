// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog that sizes itself from getFrameWidth/getFrameHeight and opens centred on its owner, or
 * on the screen when it has none.
 */
public abstract class CustomDialog extends JDialog {

    protected CustomDialog(Window owner) {
        super(owner);
    }

    /**
     * The width in pixels, or -1 for the preferred (packed) width.
     */
    protected abstract int getFrameWidth();

    /**
     * The height in pixels, or -1 for the preferred (packed) height.
     */
    protected abstract int getFrameHeight();

    protected Rectangle getFrameBounds() {
        Dimension preferred = getPreferredSize();
        int width = getFrameWidth() > 0 ? getFrameWidth() : preferred.width;
        int height = getFrameHeight() > 0 ? getFrameHeight() : preferred.height;
        Rectangle area = getOwner() != null && getOwner().isShowing() ? getOwner().getBounds()
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new Rectangle(area.x + (area.width - width) / 2, area.y + (area.height - height) / 2, width, height);
    }
}
