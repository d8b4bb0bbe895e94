/*
 * Provides a menu button that hides itself in two cases: the current session has none of its
 * configured modules, or nothing inside its menu tree is visible. Hiding clears both visible and
 * managed, so the button also stops taking layout space.
 */
package com.obvivia.facturable.local.ui.controls;

import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.fx.utils.SessionHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class ModuleMenuButton extends MenuButton {

    private Modulo[] modulos;
    
    public ModuleMenuButton() {
    }

    public Modulo[] getModulos() {
        return modulos;
    }

    public void setModulos(Modulo[] modulos) {
        this.modulos = modulos;
        // The button hides when the session has no module list or shares no module with this
        // button. For example, session {A, B} and button {C} hide it, while button {B, C} stays
        // shown.
        if (SessionHelper.getModulos() == null || Collections.disjoint(SessionHelper.getModulos(), Arrays.asList(modulos))) {
            setVisible(false);
            setManaged(false);
        }
    }

    /**
     * Meant to be called after the items have been filled in and their own visibility set. A
     * button with no items at all counts as empty and is hidden.
     */
    public void hideEmpty() {
        final boolean empty = !isChildrenVisible(getItems());

        if (empty) {
            setVisible(false);
            setManaged(false);
        }

    }

    /**
     * A hidden Menu is treated as invisible without looking inside it. A visible Menu counts only
     * if some descendant at any depth is visible, so a visible submenu whose items are all hidden
     * does not keep the button shown.
     */
    private boolean isChildrenVisible(List<MenuItem> children) {
        for (MenuItem child : children) {
            boolean vis;
            if (child instanceof Menu && child.isVisible()) {
                vis = isChildrenVisible(((Menu) child).getItems());
            } else {
                vis = child.isVisible();
            }
            if (vis) {
                return true;
            }
        }
        return false;
    }
}
