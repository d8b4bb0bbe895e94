package com.obvivia.facturable.extra.pos.domain;

/**
 * How the point of sale is operated; the "pos.modo" setting holds the id, which is the 1-based
 * position.
 */
public enum PosMode {
    /**
     * The ids are stored in the settings, so keep them when adding or reordering constants.
     * ordinal() starts at 0 and is not the id.
     */
    KEYBOARD_MODE(1, "Teclado"),
    TOUCH_MODE(2, "Táctil");

    private final int id;
    private final String label;

    PosMode(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
