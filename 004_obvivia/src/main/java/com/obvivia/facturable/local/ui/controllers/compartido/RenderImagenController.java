/*
 * Shows an image whose file name comes from the model's imagePath property. Each time that name
 * changes, the file is fetched from the ASSETS repository of the current session's storage and
 * placed in the ImageView. If the fetch fails, an error notification appears instead. Saving and
 * validation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.compartido.RenderImageModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class RenderImagenController extends PaneController<RenderImageModel> {

    @FXML
    private ImageView image;

    public RenderImagenController() {
        super(new RenderImageModel());
    }

    @FXML
    @Override
    public void initialize() {

        // Only a non-null value that differs from the old one triggers a load. Setting the path to
        // null leaves the last image on screen.
        model.imagePathProperty().addListener((observableValue, oldV, newV) -> {

            if (newV != null && !newV.equals(oldV)) {
                try {

                    // The request uses the current database session and the ASSETS repository,
                    // with the new path as the file name.
                    StorageRequest src=new StorageRequest(SessionHelper.getDbSession(), Repository.ASSETS).setFileName(newV);

                    Image img=new Image(Storage.getInstance().getFile(src));
                    image.setImage(img);
                } catch (StorageException e) {
                    // On a storage failure, the view keeps its previous image and only a
                    // notification is shown.
                    NotificationHelper.showErrorNotif("Imagen", "No se pudo cargar la imagén", null);
                }

            }
        });
    }

    @Override
    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
