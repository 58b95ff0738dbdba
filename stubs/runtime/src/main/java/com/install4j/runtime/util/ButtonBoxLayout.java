// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out buttons in one row, in the order added, all as wide as the widest and aligned to the
 * right edge.
 */
public class ButtonBoxLayout implements LayoutManager {

    private final int gap;

    public ButtonBoxLayout(int gap) {
        this.gap = gap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Dimension cell = cellSize(parent);
        int count = parent.getComponentCount();
        Insets insets = parent.getInsets();
        return new Dimension(count * cell.width + Math.max(0, count - 1) * gap + insets.left + insets.right,
                cell.height + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Dimension cell = cellSize(parent);
        Insets insets = parent.getInsets();
        int x = parent.getWidth() - preferredLayoutSize(parent).width + insets.left;
        for (Component component : parent.getComponents()) {
            component.setBounds(x, insets.top, cell.width, cell.height);
            x += cell.width + gap;
        }
    }

    /**
     * The widest and the tallest preferred size of the buttons.
     */
    private Dimension cellSize(Container parent) {
        Dimension cell = new Dimension();
        for (Component component : parent.getComponents()) {
            Dimension size = component.getPreferredSize();
            cell.width = Math.max(cell.width, size.width);
            cell.height = Math.max(cell.height, size.height);
        }
        return cell;
    }
}
