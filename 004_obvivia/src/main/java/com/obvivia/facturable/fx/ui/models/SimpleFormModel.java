/*
 * Form model whose search rows are the entities themselves, so next and previous pass the
 * neighbouring row to editEntidad before moving editingIndex. Both beep at either end.
 */
package com.obvivia.facturable.fx.ui.models;

import java.awt.Toolkit;

public abstract class SimpleFormModel<T> extends AbstractFormModel<T, T> implements FormModel<T, T> {

    @Override
    public void setNext() {
        // With 3 results, index 0 moves to 1, while index 2 or -1 only beeps.
        if (editingIndex.get() >= 0 && editingIndex.get() < searchResult.size() - 1) {
            editEntidad(searchResult.get(editingIndex.get() + 1));
            editingIndex.set(editingIndex.get() + 1);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void setPrevious() {
        // Index 0 and the -1 "none" value both beep.
        if (editingIndex.get() > 0) {
            editEntidad(searchResult.get(editingIndex.get() - 1));
            editingIndex.set(editingIndex.get() - 1);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

}
