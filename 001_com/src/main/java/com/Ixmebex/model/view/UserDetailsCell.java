/*
 * HBox cell of type 0 with no children or members beyond getType.
 */
package com.Ixmebex.model.view;

import javafx.scene.layout.HBox;

public class UserDetailsCell extends HBox implements CellParent{

    public UserDetailsCell(){
        super();
    }

    @Override
    public int getType() {
        return 0;
    }
}
