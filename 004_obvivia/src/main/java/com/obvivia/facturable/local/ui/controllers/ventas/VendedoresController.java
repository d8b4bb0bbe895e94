/*
 * Drives the salesperson maintenance form: it binds the edit fields and the search filter fields
 * to a VendedoresModel and wires each catalog selector to a model list plus a selected-value
 * property. It also fills the results table with columns that turn stored ids into names.
 * initialize first runs the FormController setup, then binds the edit fields, then builds the
 * result columns, then calls initSearch for the filters. cambioUbiClick hands the first selected
 * salesperson's id to the model and then runs a model command.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.empresa.to.GrupoVendedor;
import com.obvivia.facturable.empresa.to.TipoVendedorTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.ventas.VendedoresModel;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.Trasporte;

import javafx.fxml.FXML;

public class VendedoresController extends FormController<VendedoresModel, VendedorTO> {

    @FXML
    private LabeledText nombre;

    @FXML
    private LabeledText apellidop;

    @FXML
    private LabeledText apellidom;

    @FXML
    private LabeledText clave;

    @FXML
    private LabeledAutoComplete<TipoVendedorTO> tipo;

    @FXML
    private LabeledAutoComplete<GrupoVendedor> grupo;

    @FXML
    private LabeledAutoComplete<VendedorTO> reporta;

    @FXML
    private LabeledAutoComplete<EsquemaComisionTO> esquema;

    @FXML
    private LabeledAutoComplete<UsuarioAdminTO> usuario;

    @FXML
    private LabeledAutoComplete<ZonaTO> zona;

    @FXML
    private LabeledAutoComplete<Trasporte> trasporte;

    @FXML
    private LabeledAutoComplete<Trasporte> trasporteEntrega;

    @FXML
    private LabeledText fnombre;

    @FXML
    private LabeledText fapellidop;

    @FXML
    private LabeledAutoComplete<TipoVendedorTO> ftipo;

    @FXML
    private LabeledAutoComplete<GrupoVendedor> fgrupo;

    @FXML
    private LabeledAutoComplete<ZonaTO> fzona;

    public VendedoresController() {
	// A new model and two fixed strings are passed unchanged to FormController, which decides what
	// the strings mean.
	super(new VendedoresModel(), "mule", "vendedor");
    }

    @FXML
    @Override
    public void initialize() {
	// The inherited setup runs before any binding because the code below uses the inherited model,
	// visualizer and base fields.
	super.initialize();
	nombre.bindBidirectional(model.nombreProperty());
	// Only nombre and clave get validators; both surnames are bound without one, so they can be
	// left empty as far as this controller is concerned.
	nombre.setValidator(model.getNombreValidator(), visualizer);
	apellidop.bindBidirectional(model.apellidoPaternoProperty());
	apellidom.bindBidirectional(model.apellidoMaternoProperty());
	clave.bindBidirectional(model.claveProperty());
	clave.setValidator(model.getClaveValidator(), visualizer);

	// Each selector is bound with its item list, the model property holding the chosen item, a
	// function for its display text and the columns of its drop-down table.
	tipo.bind(
		model.getTipos(), model.tipoProperty(), TipoVendedorTO::getNombre, new ColumnBuilder("Nombre", "nombre")
			.width(300).build());
	// Both menu entries get the same list and property the selector is bound to, so an added or
	// edited type is applied to the data this selector shows.
	tipo.setContextOptions(ContextMenuHelper.createAgregarMenu(new TipoVendedorTO(), Scenes.TIPOS_VENDEDOR,
		"Tipos de Vendedor", model.getTipos(), model.tipoProperty()), ContextMenuHelper.createEditarMenu(
		model.tipoProperty(), Scenes.TIPOS_VENDEDOR, "Tipos de Vendedor", model.getTipos()));
	grupo.bind(
		model.getGrupos(), model.grupoProperty(), Catalogo::getNombre, new ColumnBuilder("Nombre", "nombre")
			.width(300).build());
	grupo.setContextOptions(ContextMenuHelper.createAgregarMenu(new GrupoVendedor(), Scenes.GRUPOS_VENDEDOR,
		"Grupos de Vendedor", model.getGrupos(), model.grupoProperty()), ContextMenuHelper.createEditarMenu(
		model.grupoProperty(), Scenes.GRUPOS_VENDEDOR, "Grupos de Vendedor", model.getGrupos()));
	// The supervisor selector draws its candidates from getJefes and has no add or edit menu.
	reporta.bind(model.getJefes(), model.reportaaProperty(), VendedorTO::getNombreCompleto,
		CommonSelectors.buildVendedorColumns());
	esquema.bind(
		model.getEsquemas(), model.esquemaProperty(), EsquemaComisionTO::getNombre,
		new ColumnBuilder<EsquemaComisionTO, String>("Nombre").getter(EsquemaComisionTO::getNombre).width(300).build());
	// Shows the name with the login in brackets, for example name Ana and user ana01 give "Ana
	// [ana01]".
	usuario.bind(model.getUsuarios(), model.usuarioProperty(),
		x -> String.format("%s [%s]", x.getNombre(), x.getUsuario()), CommonSelectors.buildUsuarioColumns());
	// Users created from this menu start out with the CAMPO user type id already set.
	usuario.setContextOptions(ContextMenuHelper.createAgregarMenu(new UsuarioAdminTO().setIdTipoUsuario(
		TipoUsuarioAdmin.CAMPO.getIdTipoUsuario()), Scenes.ALTA_USUARIO, "Usuario", model.getUsuarios(),
		model.usuarioProperty()));
	zona.bind(model.getZonas(), model.zonaProperty(), ZonaTO::getNombre,
		new ColumnBuilder("Nombre", "nombre").width(200).build());
	zona.setContextOptions(ContextMenuHelper.createAgregarMenu(new ZonaTO(), Scenes.ZONAS, "Zonas",
		model.getZonas(), model.zonaProperty()), ContextMenuHelper.createEditarMenu(model.zonaProperty(),
		Scenes.ZONAS, "Zonas", model.getZonas()));
	trasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre,
		new ColumnBuilder("Nombre", "nombre").width(200).build());
	trasporte.setContextOptions(ContextMenuHelper.createAgregarMenu(new Trasporte(), Scenes.TRASPORTE_PANE,
		"Transportes", model.getTrasportes(), model.trasporteProperty()), ContextMenuHelper.createEditarMenu(
		model.trasporteProperty(), Scenes.TRASPORTE_PANE, "Transportes", model.getTrasportes()));
	trasporteEntrega.bind(model.getTrasportesEntrega(), model.trasporteEntregaProperty(), Catalogo::getNombre,
		new ColumnBuilder("Nombre", "nombre").width(200).build());
	trasporteEntrega.setContextOptions(ContextMenuHelper.createAgregarMenu(new Trasporte(), Scenes.TRASPORTE_PANE,
		"Transportes", model.getTrasportesEntrega(), model.trasporteEntregaProperty()),
		ContextMenuHelper.createEditarMenu(model.trasporteEntregaProperty(), Scenes.TRASPORTE_PANE,
			"Transportes", model.getTrasportes()));

	// Clave and Nombre read the record directly. The other columns look up a stored id by a linear
	// search of a model list and take the first match, so a list that has not loaded yet gives
	// blank cells.
	base.getResultados().getColumns().addAll(
		new ColumnBuilder("Clave", "clave").width(70).build(),
		new ColumnBuilder<VendedorTO, String>("Nombre").getter(VendedorTO::getNombreCompleto).width(450).build(),
		new ColumnBuilder<VendedorTO, String>("Tipo").getter(x -> {
		    // For example, a salesperson with tipoId 3 shows the name of the first type whose
		    // idTipo is 3, or an empty string if none matches.
		    TipoVendedorTO to = model.getTipos().stream().filter(e -> x.getTipoId() == e.getIdTipo())
			    .findFirst().orElse(null);
		    return to != null ? to.getNombre() : "";
		}).width(150).build(), new ColumnBuilder<VendedorTO, String>("Grupo").getter(x -> {
		    GrupoVendedor to = model.getGrupos().stream().filter(e -> x.getGrupoId() == e.getId()).findFirst()
			    .orElse(null);
		    return to != null ? to.getNombre() : "";
		}).width(150).build(), new ColumnBuilder<VendedorTO, String>("Zona").getter(x -> {
		    ZonaTO to = model.getZonas().stream().filter(e -> x.getZonaId() == e.getIdZona()).findFirst()
			    .orElse(null);
		    return to != null ? to.getNombre() : "";
		}).width(150).build(), new ColumnBuilder<VendedorTO, String>("Esquema").getter(x -> {
		    // Unlike the other lookups, a miss falls back to a new EsquemaComisionTO, so the cell
		    // shows whatever getNombre returns on a blank instance.
		    return model.getEsquemas().stream().filter(y -> y.getIdEsquema() == x.getEsquemaId()).findFirst()
			    .orElse(new EsquemaComisionTO()).getNombre();
		}).width(150).build(), new ColumnBuilder<VendedorTO, String>("Transporte").getter(x -> {
		    // Both transport columns search getTrasportesTodos, not the lists the two transport
		    // selectors are bound to.
		    Trasporte to = model.getTrasportesTodos().stream().filter(e -> x.getTrasporteId() == e.getId())
			    .findFirst().orElse(null);
		    return to != null ? to.getNombre() : "";
		}).width(180).build(), new ColumnBuilder<VendedorTO, String>("Transporte Entrega").getter(x -> {
		    Trasporte to = model.getTrasportesTodos().stream().filter(e -> x.getTrasporteEntregaId() == e.getId())
			    .findFirst().orElse(null);
		    return to != null ? to.getNombre() : "";
		}).width(180).build());
	// The filters are bound last, after the edit fields and result columns.
	initSearch();
    }

    /**
     * The filter selectors reuse the catalog lists of the edit selectors but write to separate
     * f-prefixed properties, so picking a filter does not change the record being edited.
     */
    private void initSearch() {
	fnombre.bindBidirectional(model.fnombreProperty());
	fapellidop.bindBidirectional(model.fapellidoPProperty());
	ftipo.bind(
		model.getTipos(), model.ftipoProperty(), TipoVendedorTO::getNombre, new ColumnBuilder("Nombre", "nombre")
			.width(300).build());
	fgrupo.bind(
		model.getGrupos(), model.fgrupoProperty(), Catalogo::getNombre, new ColumnBuilder("Nombre", "nombre")
			.width(300).build());
	fzona.bind(model.getZonas(), model.fzonaProperty(), ZonaTO::getNombre,
		new ColumnBuilder("Nombre", "nombre").width(200).build());

    }

    public void cambioUbiClick() {
	// At least one item must be selected, because get(0) on an empty selection throws. Only the
	// first selected salesperson is used.
	model.setfId(model.selectedItemesProperty().get(0).getIdVendedor());
	// execute takes no argument, so the id has to be stored in the model before the command runs.
	model.getPermitirCUbiCommand().execute();
    }
}
