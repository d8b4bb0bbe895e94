/*
 * Manages the attachments of a record. A table lists the model's AnexoGenericoTO list, and a file
 * picker uploads a chosen XML, PDF or ZIP to temporary storage and then runs the model's save
 * command. Row buttons download or remove entries. Downloads fetch the file from the FILES
 * repository by the entry's stored path and open it locally. The archivo and comentario fields are
 * bound both ways to the model, and the upload step reads the file name back from it after setting
 * it. save and formValidation delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.stage.FileChooser;

import org.apache.commons.io.FileUtils;
import org.controlsfx.glyphfont.FontAwesome;

public class AnexoGenericoPaneController extends PaneController<AnexoGenericoPaneModel>
{

    //  <editor-fold defaultstate="collapsed" desc="Declaraciones">
    @FXML
    private LabeledText archivo;
    @FXML
    private Button btnSubir;
    @FXML
    private LabeledText comentario;
    @FXML
    private FTableView<AnexoGenericoTO> anexos;
    //  </editor-fold>

    public AnexoGenericoPaneController()
    {
        super(new AnexoGenericoPaneModel());
    }

    @FXML
    public void initialize()
    {

        archivo.bindBidirectional(model.archivoProperty());
        comentario.bindBidirectional(model.comentarioProperty());

        // Shows only the last path segment of getRuta(). For "anexos/12/factura.pdf", lastIndexOf
        // gives 9, so the cell reads "factura.pdf". With no slash, lastIndexOf is -1 and the whole
        // path shows; a null path shows an empty cell.
        TableColumn feColumn = new ColumnBuilder<AnexoGenericoTO, String>("Anexo")
                .getter(m ->
                {
                    if (m.getRuta() != null)
                    {
                        return m.getRuta().substring(m.getRuta().lastIndexOf("/") + 1);
                    }
                    return "";
                })
                .width(350)
                .build();

        TableColumn fColumn = new ColumnBuilder<AnexoGenericoTO, String>("Fecha", "fecha")
                .width(150)
                .build();

        TableColumn cColumn = new ColumnBuilder<AnexoGenericoTO, String>("Comentario", "comentario")
                .width(350)
                .build();

        // The callback's integer is the row position, passed on to descargarArchivo, which uses it
        // as a list index.
        TableColumn cmd
                = TableViewHelper.generateButtonColumn("Descargar", FontAwesome.Glyph.HDD_ALT,
                        (o, integer) ->
                        {
                            descargarArchivo(integer);
                            return o;
                        });

        anexos.getColumns()
                .addAll(feColumn, fColumn, cColumn, cmd,
                        TableViewHelper.generaDeleteColumn((anexo, index) ->
                        {
                            model.borrarAnexo(index);
                            return anexo;
                        }, x -> x.getId() == 0));

        // Wrapping the model's own list makes additions and removals done by the model appear in
        // the table without copying.
        anexos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAnexos()));
    }

    /**
     * idAnexo is a position in model.getAnexos(), not an entity id. An index out of range throws
     * before any storage call.
     */
    public void descargarArchivo(Integer idAnexo)
    {

        AnexoGenericoTO entidad = model.getAnexos().get(idAnexo);

        try
        {

            // Fetches the stored file from the FILES repository of the session's database, using
            // the entry's path as the file name, and opens the returned local file.
            FileHelper.openFile(Storage.getInstance()
                    .getAsFile(new StorageRequest(SessionHelper.getDbSession(),
                            Repository.FILES)
                            .setFileName(entidad.getRuta())));
        }
        catch (StorageException ex)
        {

            // A storage failure only raises a notification; the table and model stay as they were.
            NotificationHelper.showErrorNotif(
                    "Anexos Factura Proveedor",
                    "No se pudo abrir el Archivo", null);
        }

    }

    public void archivoClick(ActionEvent actionEvent)
    {
        FileChooser fileChooser = new FileChooser();

        //Set extension filter
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Archivos XML PDF ZIP  ", "*.xml", "*.pdf", "*.zip");
        fileChooser.getExtensionFilters().add(extFilter);

        //Show open file dialog
        File file = fileChooser.showOpenDialog(SceneUtils.getParentWindow(actionEvent));

        // showOpenDialog returns null when the user cancels, in which case nothing is uploaded.
        if (file != null)
        {
            try
            {

                // The file keeps its local name in the TMP repository, and that same name is later
                // written to the model.
                StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(),
                        Repository.TMP)
                        .setFileName(file.getName());

                try
                {
                    Storage.getInstance().putFile(new StoragePutRequest(dest,
                            FileUtils.openInputStream(file)));
                    // After the local put, the same request is marked remote-only and passed to
                    // uploadTmpFile. A StorageException from either step shows an error dialog and
                    // returns before the model changes.
                    DownloadHelper.uploadTmpFile(dest.setRemoteOnly(true));
                }
                catch (StorageException ex)
                {

                    DialogHelper.showErrorDialog("Anexos",
                            "Error de guardado",
                            "No se pudo guardar el anexo");
                    return;
                }

                // Runs only when the upload above succeeded, so the model gets the name and the
                // save command runs.
                model.setArchivo(dest.getFileName());
                // The display name joins the helpers' name-without-path and extension with a dot,
                // both taken from the archivo value just set.
                model.setArchivoNombre(FileUtilities.getNombreArchivoSinRuta(model.getArchivo()) + "." + FileUtilities.getExtension(model.getArchivo()));
                model.getSaveCmd().execute();
            }
            catch (IOException e)
            {

                // An IOException, from opening the chosen file, is reported through a notification
                // posted with runLater.
                Platform.runLater(() ->
                NotificationHelper.showConformationNotif("Lector XMLs",
                        "No se pudo importar el archivo", null));
            }
        }
    }

    @Override
    public void save()
    {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation()
    {
        return model.formValidation();
    }
}
