/*
 * Holds the resource bundle name, "common", that the form components use for button labels.
 */
package com.obvivia.facturable.fx.ui;

public class Settings {
    public static final String RB_FILE="common";

}
