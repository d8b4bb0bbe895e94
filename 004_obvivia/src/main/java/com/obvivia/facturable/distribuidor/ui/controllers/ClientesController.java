/*
 * Drives the client form of the distributor screens. Each input control is bound two ways to a
 * property of its ClientesModel, so edits reach the model and model changes show in the controls.
 * The add and edit control groups swap whenever base changes editing mode. Products are picked in
 * an autocomplete, added through the model and listed in a table with a delete column. Button
 * handlers open the sales, users and dispatch panes for the loaded or selected client, and Excel
 * export goes through the model's command.
 */
package com.obvivia.facturable.distribuidor.ui.controllers;

import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.distribuidor.ui.models.ClientesModel;
import com.obvivia.facturable.distribuidor.ui.utils.Configs;
import com.obvivia.facturable.distribuidor.ui.utils.Scenes;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class ClientesController extends FormController<ClientesModel, ClienteAdminTO> {


    @FXML
    public LabeledText rsocial;
    @FXML
    public LabeledText rfc;
    @FXML
    public LabeledText calle;
    @FXML
    public LabeledText noext;
    @FXML
    public LabeledText noint;
    @FXML
    public LabeledCmdText localidad;
    @FXML
    public LabeledText email;
    @FXML
    public LabeledText telefono;
    @FXML
    public LabeledText telefono2;
    @FXML
    public LabeledCmdText cpostal;
    @FXML
    public LabeledCmdText colonia;
    @FXML
    public LabeledChoice<PaisAdminTO> pais;
    @FXML
    public LabeledChoice<EstadoAdminTO> estado;
    @FXML
    public LabeledChoice<MunicipioAdminTO> municipio;
    @FXML
    public LabeledAutoComplete<ProductoAdminTO> producto;
    @FXML
    public Button btnAdd;
    @FXML
    public FTableView<ProductoAdminTO> productos;
    @FXML
    public VBox gadd;
    @FXML
    public HBox gedit;

    @FXML
    public LabeledText frazon;
    @FXML
    public LabeledText frfc;
    @FXML
    public LabeledText femail;

    public ClientesController() {
        super(new ClientesModel(), "distribuidor", "cliente");
    }

    @Override
    public void initialize() {
        // The FormController setup runs before any binding here; base and visualizer, used below,
        // are inherited rather than set in this class.
        super.initialize();

        rsocial.bindBidirectional(model.razonSocialProperty());
        rfc.bindBidirectional(model.rfcProperty());
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());


        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        cpostal.setTextFormatter(Formatter.getNumericFormatter());

        colonia.bindBidirectional(model.coloniaProperty());
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));

        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));

        // Each choice takes the model's item list, the model property that holds the picked item,
        // and the getter for its display text, so a PaisAdminTO is shown by getpais().
        pais.bind(model.getPaises(), model.paisProperty(), PaisAdminTO::getpais);
        estado.bind(model.getEstados(), model.estadoProperty(), EstadoAdminTO::getestado);
        municipio.bind(model.getMunicipios(), model.municipioProperty(),
                MunicipioAdminTO::getmunicipio);


        // The autocomplete offers model.getProductos() in a 400-wide column of the nombre field
        // and writes the pick to productoProperty; the plus button then asks the model to add it.
        producto.bind(model.getProductos(), model.productoProperty(), ProductoAdminTO::getNombre, new ColumnBuilder("Producto", "nombre").width(400).build());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(e -> model.addProducto());

        productos.getColumns().addAll(
                new ColumnBuilder("Producto", "nombre").width(400).build(),
                TableViewHelper.generaDeleteColumn((to, index) -> {
                    // The delete column's callback gets the row's item and index; it drops the
                    // item from the product list and from the initial sale's product list, then
                    // returns it.
                    model.getProductos().remove(to);
                    model.getVentaInicial().getProductos().remove(to);
                    return to;
                }));
        // Wrapping the model's sale product list keeps the table on that same list, so changes the
        // model makes to it appear as rows.
        productos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getProductosVenta()));

        // Only one group shows at a time: gadd while not editing, gedit while editing; binding
        // managed as well as visible keeps the hidden group from taking layout space.
        gadd.visibleProperty().bind(base.editingProperty().not());
        gadd.managedProperty().bind(base.editingProperty().not());
        gedit.visibleProperty().bind(base.editingProperty());
        gedit.managedProperty().bind(base.editingProperty());

        // Validators are attached on a later pass of the JavaFX application thread, after
        // initialize returns.
        Platform.runLater(() -> {
            rfc.setValidator(model.getRfcValidator(), visualizer);
            rsocial.setValidator(model.getRazonValidator(), visualizer);
            calle.setValidator(model.getCalleValidator(), visualizer);

            email.setValidator(model.getEmailValidator(), visualizer, false);

            cpostal.setValidator(model.getPostalValidator(), visualizer);
            colonia.setValidator(model.getColoniaValidator(), visualizer);
            municipio.setValidator(model.getMunicipioValidator(), visualizer);
        });
        initSearch();
    }

    /**
     * Binds the three search filter fields to the model's filter properties and adds four sortable
     * columns to the inherited result table.
     */
    private void initSearch() {
        frazon.bindBidirectional(model.frazonSocialProperty());
        femail.bindBidirectional(model.femailProperty());
        frfc.bindBidirectional(model.frfcProperty());

        // Text columns sort alphanumerically; Fecha Alta shows an empty string for a client with
        // no date and sorts with the yyyy-MM-dd date comparator.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ClienteAdminTO, String>("Razón Social").getter(ClienteAdminTO::getrazonSocial).width(400).alphaNumericComparator().build(),
                new ColumnBuilder<ClienteAdminTO, String>("Rfc").getter(ClienteAdminTO::getrfc).width(200).alphaNumericComparator().build(),
                new ColumnBuilder<ClienteAdminTO, String>("Email").getter(ClienteAdminTO::getemail).width(200).alphaNumericComparator().build(),
                new ColumnBuilder<ClienteAdminTO, String>("Fecha Alta").getter(cliente -> cliente.getFechaAlta() != null ? cliente.getFechaAlta().toString() : "").dateComparator("yyyy-MM-dd").width(200).build()
        );
    }


    /**
     * Opens the sales pane for the client loaded in the form, found by model.getId(), and blocks
     * until the dialog closes.
     */
    public void ventasClick(ActionEvent actionEvent) {
        DialogPop<Integer> dialog = new DialogPop<>(model.getId(), Scenes.VENTAS, Configs.getInstance());
        dialog.showAndWait();
    }

    /**
     * Opens the same sales pane for the first selected result instead, so at least one row must be
     * selected.
     */
    public void ventasSClick(ActionEvent actionEvent) {
        DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdCliente(), Scenes.VENTAS, Configs.getInstance());
        dialog.showAndWait();
    }


    public void empresasClick(ActionEvent actionEvent) {
    }

    public void usuariosClick(ActionEvent actionEvent) {
        DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdCliente(), Scenes.USUARIOS_PANE, Configs.getInstance());
        dialog.showAndWait();
    }


    /**
     * Builds a dispatch from the first selected client; a null or non-positive id counts as new.
     * For example, id 0 opens the Agregar Despacho dialog, while id 12 only shows the notification
     * that the client already has a dispatch.
     */
    public void despachoSClick(ActionEvent actionEvent) {
        DespachoTO despacho = model.inicializeDespacho(model.selectedItemesProperty().get(0));
        if (despacho.getIdDespacho() == null || despacho.getIdDespacho() <= 0) {
            DialogPop<DespachoTO> dialog = new DialogPop<>(despacho, Scenes.DESPACHO_PANE, Configs.getInstance(), "Agregar Despacho");
            dialog.showAndWait();
        } else {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Agregar Despacho", "Cliente ya tiene un despacho creado.", null));
        }
    }

    public void exportarXls(ActionEvent actionEvent) {
        model.getExportCommand().execute();
    }

}
