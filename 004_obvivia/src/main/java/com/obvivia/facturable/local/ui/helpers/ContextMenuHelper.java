/*
 * Builds generic context-menu items that open a DialogPop for any entity type and sync the result
 * with a list and a selected property, or that open a catalogue scene. It also assigns keyboard
 * mnemonics to a set of scene titles.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;

public class ContextMenuHelper {
    /**
     * The entidad object is captured once and handed to every dialog this item opens. On a result,
     * it is appended to datasource and made the selection.
     */
    @SuppressWarnings("unchecked")
    public static <T> MenuItem createAgregarMenu(T entidad, Scenes scene, String titile,
                                                 List<T> datasource, ObjectProperty<T> bindedEntity) {
        MenuItem newItem = new MenuItem("Agregar");
        newItem.setOnAction((ActionEvent event) -> {
            DialogPop<T> dialog = new DialogPop<>(entidad, scene, Configs.getInstance(), titile);
            Optional<T> res = dialog.showAndWait();
            res.ifPresent(to -> {
                datasource.add(to);
                bindedEntity.set(to);
            });
        });
        return newItem;
    }

    /**
     * On click, scene is opened through SceneLoader with fixed string arguments; nothing is
     * written back to the list or the property.
     */
    public static <T> MenuItem createCatalogoMenu(T entidad, Scenes scene, String titile,
                                                  List<T> datasource, ObjectProperty<T> bindedEntity,
                                                  Node parent) {
        MenuItem newItem = new MenuItem("Ir a catalogo");
        newItem.setOnAction((ActionEvent event) -> {
            SceneLoader.loadDialogScene(scene, "mule", "facturablefx.css", "images/icono-ensumma.png");
        });
        return newItem;
    }

    public static <T> MenuItem createCatalogoMenu(Scenes scene, Node parent) {
        MenuItem newItem = new MenuItem("Ir a catalogo");
        newItem.setOnAction((ActionEvent event) -> {
            SceneLoader.loadDialogScene(scene, "mule", "facturablefx.css", "images/icono-ensumma.png");
        });
        return newItem;
    }

    public static <T> MenuItem createEditarMenu(ObjectProperty<T> bindedEntity, Scenes scene, String titile, List<T> datasource) {
        MenuItem editItem = new MenuItem("Editar");
        // The binding greys out the item whenever nothing is selected, so the handler below does
        // not open a dialog for a null entity.
        editItem.disableProperty().bind(bindedEntity.isNull());
        editItem.setOnAction((ActionEvent event) -> {
            DialogPop<T> dialog = new DialogPop<>(bindedEntity.get(), scene, Configs.getInstance(), titile);
            Optional<T> res = dialog.showAndWait();
            res.ifPresent(to -> {
                // remove() has to run while bindedEntity still holds the old object. The edited
                // value is appended, so it moves to the end of datasource.
                datasource.remove(bindedEntity.get());
                datasource.add(to);
                bindedEntity.set(to);
            });
        });
        return editItem;
    }

    // Each title gets as mnemonic its first character not already taken by an earlier title
    public static Map<String, String> createMnemonics(List<FScene> scenes) {
        // Characters are stored lower-cased, so 'C' and 'c' count as the same key. Example: for
        // "Clientes" then "Compras", the results are "_Clientes" and "C_ompras". Spaces and
        // punctuation can be picked like letters. A title with every character already taken, or
        // an empty title, gets no entry, and a repeated title overwrites its earlier entry.
        Set<Character> usedChars = new HashSet<>();
        Map<String, String> mnemonics = new HashMap<>();
        for (FScene scene : scenes) {
            String title = scene.getTitle();
            char[] chars = title.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (!usedChars.contains(Character.toLowerCase(chars[i]))) {
                    usedChars.add(Character.toLowerCase(chars[i]));
                    mnemonics.put(title, title.substring(0, i) + '_' + title.substring(i));
                    break;
                }
            }
        }
        return mnemonics;
    }

    /**
     * Wraps a label and a caller-supplied handler in a MenuItem.
     */
    public static <T> MenuItem createGenericMenu(String menu, EventHandler<ActionEvent> event) {
        MenuItem newItem = new MenuItem(menu);
        newItem.setOnAction(event);
        return newItem;
    }
}
