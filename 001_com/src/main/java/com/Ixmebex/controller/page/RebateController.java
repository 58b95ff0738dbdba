/*
 * Declares an empty page controller class that has no fields or methods.
 */
package com.Ixmebex.controller.page;

public class RebateController {
}
