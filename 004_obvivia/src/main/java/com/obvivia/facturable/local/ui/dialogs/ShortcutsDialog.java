/*
 * Lists the scene's keyboard accelerators that have a known description, one label row each, in a
 * decorated dialog that only has a Cancel button to close it.
 */
package com.obvivia.facturable.local.ui.dialogs;

import java.util.Map;

import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;

public class ShortcutsDialog extends Dialog<Scene> {

  public ShortcutsDialog(Scene scene) {
    initStyle(StageStyle.DECORATED);
    setTitle("Accesos rápidos");

    VBox body = new VBox(20.0);
    body.getStyleClass().add("border-box");

    getDialogPane().setContent(body);

    getDialogPane().getButtonTypes().addAll(ButtonType.CANCEL);

    // Rows follow the accelerator map's iteration order. Combinations without a description are
    // left out, so the dialog may show fewer rows than the scene has accelerators.
    for(Map.Entry<KeyCombination, Runnable> entry : scene.getAccelerators().entrySet()) {
      String desc = getShortcutDescription(entry.getKey());
      if(desc != null) {
        HBox row = new HBox(5.0);
        Label label = new Label(String.format("%s - %s", entry.getKey().getDisplayText(), desc));
        row.getChildren().add(label);
        body.getChildren().add(row);
      }
    }

  }

  private String getShortcutDescription(KeyCombination key) {
    // Each check parses a combination string and compares it with equals, so only these four
    // combinations get a description. Any other combination returns null and is skipped by the
    // caller.
    if (key.equals(KeyCombination.valueOf("Ctrl+F1"))) {
      return "Muestra esta ventana";
    } else if (key.equals(KeyCombination.valueOf("Ctrl+N"))) {
      return "Nueva partida";
    } else if (key.equals(KeyCombination.valueOf("Ctrl+G"))) {
      return "Guardar documento como borrador";
    } else if (key.equals(KeyCombination.valueOf("Ctrl+P"))) {
      return "Procesar documento";
    }

    return null;
  }

}
