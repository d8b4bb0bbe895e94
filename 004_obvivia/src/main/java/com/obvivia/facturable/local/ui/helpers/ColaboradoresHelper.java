/*
 * Builds "Agregar" and "Editar" menu items that open the ALTA_COLABORADORES dialog for a
 * Colaborador and, on a result, update the caller's list and selected property.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.scene.control.MenuItem;

public class ColaboradoresHelper {
    /**
     * Each click opens the form with a fresh Colaborador, then appends the result and selects it.
     */
    public static MenuItem createAgregarColaboradorMenu(List<Colaborador> source, ObjectProperty<Colaborador> prop) {
        MenuItem newItem = new MenuItem("Agregar");
        newItem.setOnAction((ActionEvent event) -> {
            DialogPop<Colaborador> dialog = new DialogPop<>(new Colaborador(), Scenes.ALTA_COLABORADORES,
                    Configs.getInstance(), "Alta Colaborador");
            Optional<Colaborador> res = dialog.showAndWait();
            res.ifPresent(to -> {
                source.add(to);
                prop.set(to);
            });
        });
        return newItem;
    }

    public static MenuItem createEditarColaboradorMenu(List<Colaborador> source, ObjectProperty<Colaborador> prop) {
        MenuItem newItem = new MenuItem("Editar");
        newItem.setOnAction((ActionEvent event) -> {
            DialogPop<Colaborador> dialog = new DialogPop<>(prop.get(), Scenes.ALTA_COLABORADORES,
                    Configs.getInstance(), "Editar Colaborador");
            Optional<Colaborador> res = dialog.showAndWait();
            res.ifPresent(to -> {
                // Removal uses the still-selected old object, so it must come before prop.set. The
                // edited record is appended and so moves to the end of the list.
                source.remove(prop.get());
                source.add(to);
                prop.set(to);
            });
        });
        return newItem;
    }
}
