/*
 * Dialog that lists the SAT product classes belonging to a given tipo, division and grupo, and
 * returns the one the user highlights. The constructor creates a background load command and then
 * builds the table and a "Espere..." mask whose visibility follows that command's running state.
 * After that it starts the load, which queries the catalog service with the three ids and puts the
 * result into the table on the FX thread. OK returns the highlighted class, or null when no row is
 * highlighted. Cancel returns null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.StackPane;
import javafx.stage.StageStyle;

import org.controlsfx.control.MaskerPane;

public class ClaseSelector extends Dialog<CSClaveProdServClaseVO> {
	
	/**
	 * Looked up through BeanUtil when the dialog is created, before the constructor body runs.
	 */
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private StackPane body;
    private MaskerPane masker;
    private FTableView<CSClaveProdServClaseVO> table;
    private ObservableList<CSClaveProdServClaseVO> codigos;
	private Command loadCommand;

    public ClaseSelector(CSClaveProdServTipoVO tipo, CSClaveProdServDivisionVO division, CSClaveProdServGrupoVO grupo) {
        initStyle(StageStyle.UNDECORATED);
	   	// Must be assigned before loadView, because loadView binds the mask to this command's
	   	// running property. The true argument makes the action run in the background, so the
	   	// service call does not block the FX thread.
	   	this.loadCommand = new DelegateCommand(() -> new Action() {
		        @Override
		        protected void action() throws Exception {
		        	// The filter carries only the three parent ids. All three arguments must be
		        	// non-null, or the action fails when it reads their ids.
		        	CSClaveProdServClaseVO find = new CSClaveProdServClaseVO();
		        	find.setIdTipo(tipo.getIdTipo());
					find.setIdDivision(division.getIdDivision());
					find.setIdGrupo(grupo.getIdGrupo());
		        	
		            // Replaces the table items on the FX thread once the service replies. table already
		            // exists, because loadView runs before execute.
		            codigos = FXCollections.observableArrayList(catalogosService.getClaseClaveProdServ(find));
		            // Copies the field into a local so the runLater lambda uses exactly the list
		            // loaded by this run.
		            ObservableList<CSClaveProdServClaseVO> loaded = codigos;
		            Platform.runLater(() -> table.setItems(loaded));                
		        }
		    }, true);
        
	   	// The command starts after loadView builds the table. The load runs in the background and
	   	// assigns table when it finishes, which is after the table has been created.
        loadView();
	   	loadCommand.execute();

        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        // Reads the table's highlighted row rather than any tick state, so only one class can be
        // returned.
        setResultConverter(dialogButton -> (dialogButton == ButtonType.OK) ? table.getSelectionModel().getSelectedItem() : null);
        Platform.runLater(() -> table.requestFocus());
    }

    private void loadView() {
        body = new StackPane();

        masker = new MaskerPane();
        masker.setText("Espere...");
        // Because of this binding the mask covers the table only while the command runs, and it
        // hides itself when the load ends or fails.
        masker.visibleProperty().bind(loadCommand.runningProperty());

        table = new FTableView<>();
        TableColumn cpColumn = new ColumnBuilder("Clave", "clave").width(150d).build();
        TableColumn colColumn = new ColumnBuilder("Descripción", "descripcion").width(600d).build();
        table.getColumns().addAll(cpColumn, colColumn);

        table.getSelectionModel().select(0);

        // Double-clicking a row and pressing keys in the table go through the SelectorHelper
        // actions for this dialog pane.
        table.setRowFactory(SelectorHelper.doubleClickSelect(table, this.getDialogPane()));
        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

        // The mask is added after the table, so the StackPane draws it on top of the table while
        // it is visible.
        body.getChildren().addAll(table, masker);

        getDialogPane().setContent(body);
    }
}
