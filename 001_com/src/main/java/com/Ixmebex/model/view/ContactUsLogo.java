/*
 * Empty HBox subtype that adds no fields, methods or behavior of its own.
 */
package com.Ixmebex.model.view;

import javafx.scene.layout.HBox;

public class ContactUsLogo extends HBox {
}
