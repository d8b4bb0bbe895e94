/*
 * Lets the user pick a file in a dialog, copies it to a fixed target path, and then runs an import
 * command. The target path is written into the given string property before the copy, so the
 * import command can read it from there. A copy error is logged and shown in an error dialog
 * instead of being thrown.
 */
package com.obvivia.facturable.fx.utilis;

import com.obvivia.facturable.fx.ui.helpers.DialogHelper;

import de.saxsys.mvvmfx.utils.commands.Command;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javafx.beans.property.StringProperty;
import javafx.event.Event;
import javafx.stage.FileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadUtils {

    private static final Logger logger = LoggerFactory.getLogger(UploadUtils.class);

    public static void uploadFile(
            Event event,
            String fileName,
            StringProperty archivo,
            Command importCommand,
            FileChooser.ExtensionFilter... extensionFilters
    ) {
        FileChooser fileChooser = new FileChooser();
        // The varargs filters limit which files the dialog offers; when none are passed, no filter
        // is added.
        fileChooser.getExtensionFilters().addAll(extensionFilters);

        File file = fileChooser.showOpenDialog(SceneUtils.getParentWindow(event));
        // A null file means the dialog was closed without a choice, and then nothing changes.
        if (file != null) {
            try {
                archivo.set(fileName);
                File dest = new File(archivo.get());
                dest.mkdirs();
                // REPLACE_EXISTING lets a repeated upload overwrite the previous copy at the same
                // path.
                Files.copy(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Runs only after the copy returns without an exception, so the import sees the
                // new file.
                importCommand.execute();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                DialogHelper.showErrorDialog(
                        "",
                        "Error de guardado",
                        "No se pudo guardar el archivo"
                );
            }
        }
    }
}
