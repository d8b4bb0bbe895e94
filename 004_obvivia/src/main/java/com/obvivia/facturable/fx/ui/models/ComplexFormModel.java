/*
 * Form model whose search rows (S) differ from the edited entity (T). Stepping looks up the full
 * entity with findEntidad, loads it with setEntidad, then moves editingIndex, and it beeps at
 * either end.
 */
package com.obvivia.facturable.fx.ui.models;

import java.awt.Toolkit;

public abstract class ComplexFormModel<T, S> extends AbstractFormModel<T, S> implements FormModel<T, S> {

    public abstract T findEntidad(S item);

    @Override
    public void setNext() {
        // With 3 results, index 1 moves to 2, while index 2 or -1 only beeps.
        if (editingIndex.get() >= 0 && editingIndex.get() < searchResult.size() - 1) {
            T entidad = findEntidad(searchResult.get(editingIndex.get() + 1));
            setEntidad(entidad);
            editingIndex.set(editingIndex.get() + 1);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void setPrevious() {
        if (editingIndex.get() > 0) {
            T entidad = findEntidad(searchResult.get(editingIndex.get() - 1));
            setEntidad(entidad);
            editingIndex.set(editingIndex.get() - 1);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
