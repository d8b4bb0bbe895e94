/*
 * Edits a Caja (cash register) record by binding the name, sucursal, user and user-type controls
 * to CajasModel properties, and builds the table of users assigned to it. Focus moves from
 * sucursal to user and then to type as each one is chosen. The add button copies the chosen user
 * into the model's assigned list and clears the selection, so users can be entered one after
 * another. Both tables show ids held in the model as names, looked up in the model's sucursal and
 * user lists.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.pos;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoUsuarioCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.ventas.pos.CajasModel;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class CajasController extends FormController<CajasModel, Caja>{
	@FXML private LabeledText nombre;
	@FXML private LabeledAutoComplete<SucursalTO> sucursal;
	@FXML private LabeledAutoComplete<UsuarioAdminTO> usuario;
	@FXML private LabeledChoice<TipoUsuarioCaja> tipoUsuario;

	@FXML private Button btnAdd;
	
	@FXML private FTableView<UsuarioCaja> asignados;

	public CajasController() {
		// "mule" is also the bundle name that the add button's tooltip text is read from below.
		super(new CajasModel(), "mule", "caja");
	}
	
	@Override
	@FXML
	public void initialize() {
		super.initialize();
		nombre.bindBidirectional(model.nombreProperty());
		nombre.setValidator(model.getNombreValidator(), visualizer);
		sucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal, new ColumnBuilder<SucursalTO, String>("Nombre").getter(SucursalTO::getSucursal).width(300).build()); 
		sucursal.setCallback( () -> usuario.requestFocus());
		usuario.bind(model.getUsuarios(), model.usuarioProperty(), UsuarioAdminTO::getNombre, new ColumnBuilder<UsuarioAdminTO, String>("Nombre").getter(UsuarioAdminTO::getNombre).width(300).build()); 
		usuario.setCallback( () -> tipoUsuario.requestFocus());
		tipoUsuario.bind(model.getTipos(), model.tipoUsuarioProperty(), Enum::name);
		btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		// Enter triggers the add button only while the base form is not in search mode.
		btnAdd.defaultButtonProperty().bind(base.modoBusquedaProperty().not());
		btnAdd.setOnAction( event -> {
			model.agregarUsuario();
			model.clearUsuario();
			// The focus request is deferred with runLater so it runs after the current action
			// event has finished.
			Platform.runLater( () -> usuario.requestFocus());
		});
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		asignados.getColumns().addAll(
				new ColumnBuilder<UsuarioCaja, String>("Usuario").getter( x -> { 
					// Assigned entries hold only a user id; the name comes from the model, and an
					// id with no match shows an empty cell.
					UsuarioAdminTO to = model.getUsuarioById(x.getUserId());
					if(to != null) {
						return to.getNombre();
					}
					return "";
				}).width(350).build(),
				new ColumnBuilder<UsuarioCaja, String>("Tipo").getter( x -> x.getTipo().name()).width(150).build(),
				TableViewHelper.generaDeleteColumn( (to, idx) -> {
					// Removes the entry by row index from the model's list. The table's items are
					// bound to that list, so the row disappears from the table as well.
					model.getUsuariosAsignados().remove(idx.intValue());
					return to;
				})
				);
		// The model's plain list is wrapped in a SimpleListProperty so it can be bound
		// bidirectionally to the table's items property.
		asignados.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getUsuariosAsignados()));
		base.getResultados().getColumns().addAll(
				new ColumnBuilder("Nombre", "nombre").width(450).build(),
				new ColumnBuilder<Caja, String>("Sucursal").getter( x -> { 
					// Searches the model's sucursales for the first one with the matching id; if
					// none matches, the cell is blank.
					SucursalTO to = model.getSucursales().stream().filter( e -> x.getSucursalId() == e.getIdSucursal()).findFirst().orElse(null);
					return to != null ? to.getSucursal() : "";
				}).width(350).build()
				);
		
	}


}
