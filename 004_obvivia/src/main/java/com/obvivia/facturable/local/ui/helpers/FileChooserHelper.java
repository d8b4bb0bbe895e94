/*
 * Opens a single-file open dialog, owned by the window that fired the event, and filtered to the
 * given extensions.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.fx.utilis.SceneUtils;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.stage.FileChooser;

public class FileChooserHelper {
    public static File showFileChooser(ActionEvent actionEvent, String filtroDescipcion, String... filtroExtensiones) {
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter =
                new FileChooser.ExtensionFilter(filtroDescipcion, filtroExtensiones);
        fileChooser.getExtensionFilters().add(extFilter);
        // Returns null when the user cancels. Extensions use FileChooser's pattern form, such as
        // "*.xml".
        return fileChooser.showOpenDialog(SceneUtils.getParentWindow(actionEvent));
    }
}
