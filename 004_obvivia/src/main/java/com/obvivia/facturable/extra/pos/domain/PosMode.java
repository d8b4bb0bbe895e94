package com.obvivia.facturable.extra.pos.domain;

/**
 * How the point of sale is operated; the "pos.modo" setting holds the 1-based position.
 */
public enum PosMode {
    KEYBOARD_MODE,
    TOUCH_MODE
}
