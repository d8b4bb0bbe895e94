/*
 * Drives a screen that imports cargo goods from a spreadsheet. The user can download a template,
 * then picks an .xls or .csv file, which is stored in the session's temporary repository before
 * the model's import command runs. Labels mirror the model's file name, row, imported and error
 * counts and status. Two tables show the model's error list and its loaded goods list, and
 * listeners on those lists switch which titled pane is expanded. Saving and validation are handed
 * to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.controllers.compartido.ImportadorController;
import com.obvivia.facturable.local.ui.models.ventas.ImportarMercanciasModel;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TitledPane;
import javafx.stage.FileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportarMercanciasController extends PaneController<ImportarMercanciasModel> {

    private static final Logger logger = LoggerFactory.getLogger(ImportadorController.class);

    
    @FXML
    private Button btnDescarga;
    
    @FXML
    private Button btnCarga;
    
    @FXML
    private LabeledLabel nombre;
    
    @FXML
    private LabeledLabel noRegistros;
    
    @FXML
    private LabeledLabel status;
    
    @FXML
    private LabeledLabel noImportados;
    
    @FXML
    private LabeledLabel noErrores;
    
    @FXML
    private TitledPane listaErrores;
    
    @FXML
    private TitledPane importaciones;
    
    @FXML
    private FTableView<ImportacionError> errores;
    
    @FXML
    private FTableView<MercanciaVO> listaCargada;
    
    public ImportarMercanciasController() {
        super(new ImportarMercanciasModel());
    }

    @FXML
    public void initialize() {
        // One-way bindings: the labels only display model state, and the three counters pass
        // through IntegerConverter to become text.
        nombre.bind(model.nombreArchivoProperty());
        noRegistros.bind(model.noRegistrosProperty(), new IntegerConverter());
        noImportados.bind(model.noImportadosProperty(), new IntegerConverter());
        noErrores.bind(model.noErroresProperty(), new IntegerConverter());
        status.bind(model.statusProperty());        
        
        // The row column is derived from getRenglon() through String.valueOf, while the error
        // column reads the "error" property by name.
        TableColumn banColumn = new ColumnBuilder<ImportacionError, String>("Renglon").getter(x -> String.valueOf(x.getRenglon()))
            .width(100).build();
        TableColumn aliColumn = new ColumnBuilder("Error", "error").width(600).build();
        errores.getColumns().addAll(banColumn, aliColumn);
        // Wrapping the model's list in a SimpleListProperty makes the table show the model list
        // itself, so rows appear as soon as the import command fills it.
        errores.itemsProperty().bindBidirectional(new SimpleListProperty(model.getDetallesErrores()));                
        // An empty list is ignored, so the clears in importaClick leave the panes as they are;
        // only a non-empty error list opens the error pane and collapses the goods pane.
        model.getDetallesErrores().addListener(new ListChangeListener<ImportacionError>(){
            @Override
            public void onChanged(ListChangeListener.Change<? extends ImportacionError> c) {
                if(!c.getList().isEmpty()) {
                    listaErrores.setExpanded(true);
                    importaciones.setExpanded(false);
                } 
            }
        });
        
        // This mirrors the error listener: when goods arrive, the goods pane opens. If both lists
        // get data, whichever list changes last decides the expanded pane.
        model.getLista().addListener(new ListChangeListener<MercanciaVO>(){
            @Override
            public void onChanged(ListChangeListener.Change<? extends MercanciaVO> c) {
                if(!c.getList().isEmpty()) {
                    listaErrores.setExpanded(false);
                    importaciones.setExpanded(true);
                }
            }
        });
        
        TableColumn bienTColumn = new ColumnBuilder<MercanciaVO, String>("Bienes Transp")
            .getter(x -> String.valueOf(x.getBienesTransp())).width(150).build();
        TableColumn contColumn = new ColumnBuilder("Contenido", "descripcion")
            .width(150).build();
        TableColumn cantColumn = new ColumnBuilder("Cantidad", "cantidad")
            .width(80).build();
        TableColumn pesoColumn = new ColumnBuilder("Peso", "pesoEnKg")
            .width(80).build();
        TableColumn unidadColumn = new ColumnBuilder("Unidad", "unidad")
            .width(80).build();
        TableColumn matPColumn = new ColumnBuilder("Mat.Peligroso", "materialPeligroso").width(150).build();
        TableColumn embColumn = new ColumnBuilder("Embalaje", "embalaje").width(100).build();
        // The column order here is the on-screen order. Each column except the first reads its
        // value by property name from MercanciaVO.
        listaCargada.getColumns().addAll(bienTColumn, contColumn, cantColumn, pesoColumn, unidadColumn, matPColumn, embColumn);
        // Binds to the model's goods list in the same way as the error table.
        listaCargada.itemsProperty().bindBidirectional(new SimpleListProperty(model.getLista()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    public void descargaClick() {
        // Runs the model's template-download command; this controller does no file handling of its
        // own for the template.
        model.getDescargaTempateCommand().execute();
    }
    
    public void importaClick(ActionEvent actionEvent) {
        /*
        1. Selecciona el template de importacion
        2. se guarda en repositorio temporal        
        3. pasa a los models
        4. solicita el procesamiento        
        */                
        model.getLista().clear();
        // Both result lists are emptied before the chooser opens, so cancelling the dialog still
        // leaves the tables empty.
        model.getDetallesErrores().clear();        
        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Archivos XLS (*.xls)", "*.xls"));
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Archivos CSV (*.csv)", "*.csv"));        
        // showOpenDialog returns null when the user cancels, and in that case nothing is stored or
        // imported.
        File file = fileChooser.showOpenDialog(SceneUtils.getParentWindow(actionEvent));
        if (file != null) {
            try {
                InputStream fi = new FileInputStream(file);
                // The stored name is "cimportado" plus DateUtils.getDateForNames() with an .xls
                // suffix, whichever filter was used to pick the file.
                StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                    .setFileName(String.format("cimportado%s.xls", DateUtils.getDateForNames()));
                // The file is put into the TMP repository first, then DownloadHelper.uploadTmpFile
                // gets the same request, and only then does the model receive it. setArchivo must
                // come before the import command, because that command works on the stored file.
                Storage.getInstance().putFile(new StoragePutRequest(sr, fi));
                DownloadHelper.uploadTmpFile(sr);                
                model.setArchivo(sr);
                model.getImportCommand().execute();
            } catch (IOException | StorageException e ) {
                // A storage or IO failure is logged and shown in a dialog, and the import command
                // is not run.
                logger.error(e.getMessage(), e);                
                DialogHelper.showErrorDialog("", "Error de guardado", "No se pudo guardar el archivo");
            }
        }
    }
    
}
