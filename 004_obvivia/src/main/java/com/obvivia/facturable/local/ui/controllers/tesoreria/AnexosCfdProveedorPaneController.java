/*
 * Runs a pane that lists AnexoTO attachment records and adds new ones. initialize binds the type
 * choice and the table to the model's lists, and adds a download column and a delete column to the
 * table. archivoClick uploads a chosen local file to temporary remote storage, records its name in
 * the model and runs the model's save command. descargarArchivo looks up a row by its position,
 * fetches the stored file and opens it. Validation and saving are left to the model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.fservices.domain.tesoreria.TipoAnexo;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.tesoreria.AnexosCfdProveedorPaneModel;
import com.obvivia.facturable.toolkit.exceptions.bl.InvalidParameterException;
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

public class AnexosCfdProveedorPaneController extends PaneController<AnexosCfdProveedorPaneModel> {

    @FXML
    private LabeledChoice<TipoAnexo> tipoAnexo;
    @FXML
    private LabeledText archivo;
    @FXML
    private Button btnSubir;
    @FXML
    private FTableView<AnexoTO> anexos;

    public AnexosCfdProveedorPaneController() {
        super( new AnexosCfdProveedorPaneModel() );
    }

    @FXML
    public void initialize() {
        tipoAnexo.bind( this.model.getTipos(), this.model.tipoAnexoProperty(), TipoAnexo::getClave );
        // The validator is attached in a later pulse on the FX thread, so it runs after initialize
        // has returned.
        Platform.runLater( () -> this.tipoAnexo.setValidator( this.model.getTipoValidator(), visualizer ) );

        TableColumn feColumn = new ColumnBuilder<AnexoTO, String>( "Nombre del Anexo", "directorio" ).width( 350.0 ).build();
        // The type is stored on each row as an integer, so TipoAnexo.fromInt turns it back into
        // the enum and the column shows its clave.
        TableColumn tColumn = new ColumnBuilder<AnexoTO, String>( "Tipo" ).getter(
            m -> TipoAnexo.fromInt( m.getTipoAnexo() ).getClave() ).width( 100.0 ).build();

        // The callback passes the row index, and descargarArchivo uses it as a position in the
        // model's list.
        TableColumn<AnexoTO, Button> cmd =
            TableViewHelper.generateButtonColumn( "Descargar", FontAwesome.Glyph.HDD_ALT, ( anexo, index ) -> {
                descargarArchivo( index );
                return anexo;
            } );

        // The first lambda removes the row at that position through the model. The second lambda
        // is true only for rows whose idAnexo is null.
        anexos.getColumns().addAll( feColumn, tColumn, cmd, TableViewHelper.generaDeleteColumn( ( anexo, index ) -> {
            model.borrarAnexo( index );
            return anexo;
        }, ( anexo ) -> {
            return anexo.getIdAnexo() == null;
        } ) );

        // Wrapping the model's observable list means the table shows additions and removals made
        // in the model.
        anexos.itemsProperty().bindBidirectional( new SimpleListProperty<>( this.model.getAnexos() ) );
    }

    public void descargarArchivo(Integer idAnexo) {
        // The argument is a list position, so an index outside the list throws
        // IndexOutOfBoundsException. The catch below handles only StorageException.
        AnexoTO entidad = this.model.getAnexos().get( idAnexo );
        try {
            // the RFC sits between the first '_' and the first '.' of the stored name
            String rfc = entidad.getDirectorio().substring( entidad.getDirectorio().indexOf( '_' ) + 1,
                entidad.getDirectorio().indexOf( '.' ) );
            // For a stored name "A_XYZ010101AB1.pdf" the file is read from FILES under
            // "proveedores/XYZ010101AB1". If the name has no '.', the end index is -1 and
            // substring throws before storage is reached.
            FileHelper.openFile( Storage.getInstance().getAsFile( new StorageRequest( SessionHelper.getDbSession(),
                Repository.FILES ).setSubFolder( "proveedores/" + rfc ).setFileName( entidad.getDirectorio() ) ) );
        } catch (StorageException e) {
            // A storage failure only produces a notification, and nothing is opened.
            NotificationHelper.showErrorNotif( "Anexos Factura Proveedor", "No se pudo abrir el Archivo", null );
        }
    }

    public void archivoClick(ActionEvent actionEvent) {
        FileChooser fileChooser = new FileChooser();
        // Only .xml, .pdf and .zip files can be picked in the dialog.
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter( "Archivos XML PDF ZIP  ", "*.xml", "*.pdf", "*.zip" );
        fileChooser.getExtensionFilters().add( extFilter );
        // The dialog returns null when it is cancelled, and then nothing happens.
        File file = fileChooser.showOpenDialog( SceneUtils.getParentWindow( actionEvent ) );
        if ( file != null ) {
            try {
                // The upload goes to the TMP repository under the local file's own name, with
                // remote-only set on the request.
                StorageRequest dest = new StorageRequest( SessionHelper.getDbSession(), Repository.TMP ).setFileName( file.getName() ).setRemoteOnly( true );
                try {
                    // openInputStream throws IOException when the file is missing, is a directory
                    // or can't be read. The outer catch handles that case.
                    Storage.getInstance().putFile( new StoragePutRequest( dest, FileUtils.openInputStream( file ) ) );
                } catch (StorageException e) {
                    // The early return keeps the model unchanged when the upload fails.
                    DialogHelper.showErrorDialog( "Anexos", "Error de guardado", "No se pudo guardar el anexo" );
                    return;
                }
                // This runs only after a successful upload, so the model records the file and
                // the save below is attempted.
                this.model.setArchivo( dest.getFileName() );
                // The display name is rebuilt from the stored name as its name without path, then
                // ".", then its extension.
                this.model.setArchivoNombre( FileUtilities.getNombreArchivoSinRuta( this.model.getArchivo() ) + "." + FileUtilities
                    .getExtension( this.model.getArchivo() ) );
                // This runs getSaveCmd, a different command from the getSaveCommand that save()
                // runs.
                this.model.getSaveCmd().execute();
            } catch (IOException ex) {
                // An unreadable file is reported only through a notification posted to the FX
                // thread.
                Platform.runLater( () -> {
                    NotificationHelper.showConformationNotif( "Lector XMLs",
                        "No se pudo importar el archivo", null );
                } );
            }
        }
    }

    public void save(){
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
