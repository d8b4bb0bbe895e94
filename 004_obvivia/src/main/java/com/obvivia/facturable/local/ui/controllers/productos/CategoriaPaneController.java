/*
 * Connects the category editing pane's JavaFX controls to a CategoriaPaneModel, so that values
 * move both ways between fields and model properties. initialize wires text, checkbox, choice and
 * autocomplete controls to the model's lists and selected-value properties. It adds context menus
 * that open dialogs and then refresh or replace those lists, and it builds two tables, taxes and
 * prices, that show and delete entries of the model's observable lists. Picking a withholding or
 * transfer tax appends it to the shared tax list unless a tax with the same id is already there,
 * and double-clicking a price row loads its list, type and amount back into the entry fields.
 * Saving, validation and the price-policy dialog are delegated to the model.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.domain.ventas.PoliticaMO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.productos.CategoriaPaneModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class CategoriaPaneController extends PaneController<CategoriaPaneModel> {
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText codigo;
    @FXML
    private LabeledCombo<TipoProductoTO> padre;
    @FXML
    private LabeledAutoComplete<ListaPrecioTO> listaPrecio;
    @FXML
    private LabeledAutoComplete<CSClaveProdServTO> claveSAT;
    @FXML
    private LabeledCheckbox fraccionable;
    @FXML
    private LabeledCheckbox vendible;
    @FXML
    private LabeledCheckbox paraCampo;
    @FXML
    private LabeledChoice<Moneda> mmVentas;
    @FXML
    private LabeledCheckbox comprable;
    @FXML
    private LabeledCheckbox producible;
    @FXML
    private LabeledCheckbox inventariable;
    @FXML
    private LabeledAutoComplete<UnidadTO> umInventarios;
    @FXML
    private LabeledChoice<Moneda> mmCompras;
    @FXML
    private LabeledAutoComplete<MarcaComercial> marca;
    @FXML
    private LabeledChoice<ImpuestoTO> iRetenidos;
    @FXML
    private LabeledChoice<ImpuestoTO> iTraslados;
    @FXML
    private LabeledChoice<ObjetoDeImpuesto> objetoImpuesto;
    @FXML
    private Button btnAdd;
    @FXML
    private LabeledText precio;
    @FXML
    private LabeledChoice<TipoMargenPrecio> tipoPrecio;

    @FXML
    private FTableView<ImpuestoTO> tvImpuestos;
    @FXML
    private FTableView<ListaPrecioProductoVO> tvPrecios;

    /**
     * The model is created here and passed to the superclass; every binding in initialize goes
     * through that instance, and CategoriasController reaches the same object through getModel.
     */
    public CategoriaPaneController() {
        super(new CategoriaPaneModel());
    }

    /**
     * Called by the FXML loader once the controls are injected; each control is bound to a model
     * property here, so all later edits reach the model without explicit copying.
     */
    @FXML
    public void initialize() {
        nombre.bindBidirectional(this.model.nombreProperty());
        codigo.bindBidirectional(this.model.codigoProperty());
        // The parent combo lists the model's candidate parent categories, shows each one by its
        // gettipoProducto text, and writes the choice into padreProperty.
        padre.bind(this.model.getPadres(), this.model.padreProperty(), TipoProductoTO::gettipoProducto);

        fraccionable.bindBidirectional(model.fraccionadoProperty());
        vendible.bindBidirectional(this.model.vendibleProperty());
        paraCampo.bindBidirectional(this.model.paraCampoProperty());

        comprable.bindBidirectional(this.model.comprableProperty());
        producible.bindBidirectional(this.model.producibleProperty());
        inventariable.bindBidirectional(this.model.inventariableProperty());
        // Units are shown as "[codigo] unidad", and typed text matches when it appears, ignoring
        // case, in either the unit name or its code; for example "PIE" matches a unit named
        // "pieza" because both sides are lowercased first.
        umInventarios.bind(this.model.getUnidades(), this.model.unidadMedidaProperty(),
                StringConverterUtil.createConverter(x -> String.format("[%s] %s", x.getCodigo(), x.getunidad()), model.getUnidades()),
                (vo, str) -> vo.getunidad().toLowerCase().contains(str.toLowerCase()) ||
                        vo.getCodigo().toLowerCase().contains(str.toLowerCase()), new ColumnBuilder("Clave", "codigo").width(200).build(),
                new ColumnBuilder<UnidadTO, String>("Descripción").getter(UnidadTO::getunidad).width(350).build());
        MenuItem agregarUnidad = new MenuItem("Agregar");
        agregarUnidad.setOnAction(event -> {
            DialogPop<List<UnidadTO>> dialogPop = new DialogPop<>(null, Scenes.UNIDADES, Configs.getInstance(), "Selección de unidades");
            Optional<List<UnidadTO>> res = dialogPop.showAndWait();
            res.ifPresent(to -> {
                // The dialog returns the full chosen list, so the current units are cleared and
                // replaced rather than merged; a cancelled dialog gives an empty Optional and
                // leaves them as they were.
                this.model.getUnidades().clear();
                this.model.getUnidades().addAll(to);
            });
        });
        umInventarios.setContextOptions(agregarUnidad);

        // SAT keys use the same pattern as units: "[clave] descripcion" display and a
        // case-insensitive match on either description or key.
        claveSAT.bind(this.model.getClavesSAT(), this.model.claveSatProperty(),
                StringConverterUtil.createConverter(x -> String.format("[%s] %s", x.getClave(), x.getDescripcion()), this.model.getClavesSAT()),
                (c,n) -> (c.getDescripcion().toLowerCase().contains(n.toLowerCase()) || c.getClave().toLowerCase().contains(n.toLowerCase())),
                new ColumnBuilder("Clave", "clave").width(200).build(), new ColumnBuilder("Descripción", "descripcion").width(350).build());
        MenuItem agregarClaveSat = new MenuItem("Agregar");
        agregarClaveSat.setOnAction(event -> {
            DialogPop<CSClaveProdServVO> dialog = new DialogPop<>(new CSClaveProdServVO(), Scenes.CLAVES_PROD_SERV_ALTA, Configs.getInstance(), "Claves de Productos y Servicios");
            // The add dialog's result is ignored and the keys are reloaded even when it is
            // cancelled, whereas the delete dialog below reloads only when it returns a value.
            dialog.showAndWait();
            model.reloadClavesSat();
        });
        MenuItem eliminarClaveSat = new MenuItem("Eliminar");
        eliminarClaveSat.setOnAction(event -> {
            DialogPop<CSClaveProdServVO> dialog = new DialogPop<>(new CSClaveProdServVO(), Scenes.CLAVES_PROD_SERV_BAJA, Configs.getInstance(), "Claves de Productos y Servicios");
            Optional<CSClaveProdServVO> res = dialog.showAndWait();
            res.ifPresent(to -> model.reloadClavesSat());
        });
        claveSAT.setContextOptions(agregarClaveSat, eliminarClaveSat);

        marca.bind(this.model.getMarcas(), this.model.marcaProperty(), Catalogo::getNombre,
                new ColumnBuilder("Nombre", "nombre").width(200).build());
        // Both menu helpers receive the brand list and the selected-brand property, so a brand
        // created or edited in the dialog can be reflected in the same list the autocomplete
        // shows.
        marca.setContextOptions(ContextMenuHelper.createAgregarMenu(new MarcaComercial(), Scenes.MARCAS_COMERCIALES, "Marcas Comerciales",
                this.model.getMarcas(), this.model.marcaProperty()),
                ContextMenuHelper.createEditarMenu(this.model.marcaProperty(), Scenes.MARCAS_COMERCIALES, "Marcas Comerciales",
                        this.model.getMarcas()));


        iRetenidos.bind(model.getRetenciones(), this.model.selRetencionProperty(), ImpuestoTO::getDescripcion);
        // Withholdings and transfers share one impuestos list. A tax is appended only if no entry
        // with the same getIdImpuesto exists: selecting id 3, then id 5, then id 3 again leaves
        // two rows. A null value from a cleared selection adds nothing, and clearing never removes
        // a row; rows are removed only through the table's delete column.
        iRetenidos.addChangeListener((observable, oldValue, newValue) -> {
            if(newValue != null && this.model.getImpuestos().stream().noneMatch(y -> y.getIdImpuesto().equals(newValue.getIdImpuesto())))
                this.model.getImpuestos().add(newValue);
        });

        iTraslados.bind(this.model.getTraslados(), this.model.selTrasladoProperty(), ImpuestoTO::getDescripcion);
        iTraslados.addChangeListener((observable, oldValue, newValue) -> {
            if(newValue != null && this.model.getImpuestos().stream().noneMatch(y -> y.getIdImpuesto().equals(newValue.getIdImpuesto())))
                this.model.getImpuestos().add(newValue);
        });
        // The tax-object choice shows each value as "[clave] descripcion".
        objetoImpuesto.bind(this.model.getObjetosImpuesto(), this.model.objetoImpuestoProperty(), x -> String.format("[%s] %s", x.getClave(), x.getDescripcion()));

        initTvImpuestos();

        CommonSelectors.configureListasPrecioAutoComplete(listaPrecio, this.model.getListasPrecio(), this.model.selListaProperty());
        listaPrecio.setContextOptions(ContextMenuHelper.createAgregarMenu(new ListaPrecioTO(), Scenes.LISTAS_PRECIO_PANE, "Listas de precio",
                this.model.getListasPrecio(),this.model.selListaProperty()));

        // After a price list is chosen, focus moves to the amount field so the price can be typed
        // right away.
        listaPrecio.setCallback(() -> precio.requestFocus(), true);
        initPrecios();
        mmVentas.bind(this.model.getMonedas(), this.model.monVentasProperty(), Moneda::getDescripcion);
        mmCompras.bind(this.model.getMonedas(), model.monComprasProperty(), Moneda::getDescripcion);
        
        // Platform.runLater defers this until initialize has returned, on the JavaFX application
        // thread; the name validator is attached and the name field takes focus at that later
        // point.
        Platform.runLater(() -> {
            nombre.setValidator(model.getNombreValidator(), visualizer);
            nombre.requestFocus();
        });
    }

    /**
     * Enter in the amount field and the add button both call agregarPrecio, so the model alone
     * decides how the selected list, margin type and amount become a table entry.
     */
    private void initPrecios() {
        tipoPrecio.bind(this.model.getTiposPrecio(), this.model.tipoPrecioProperty(), Enum::name);
        precio.bindBidirectional(this.model.precioProperty(), new BigDecimalStringConverter());
        precio.setAction(event -> this.model.agregarPrecio());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> this.model.agregarPrecio());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // The list column reads "[idListaPrecio] nombre", the price column formats getMargen with
        // Formatter.DECIMAL_FORMAT, and the type column shows the enum name; they are added below
        // in the order list, type, price, delete.
        TableColumn listaColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Lista")
                .getter(x -> String.format("[%s] %s", x.getLista().getIdListaPrecio(), x.getLista().getNombre()))
                .width(250).build();
        TableColumn precioColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Precio")
                .getter(c -> Formatter.DECIMAL_FORMAT.format(c.getMargen()))
                .width(120).build();
        TableColumn tipoColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Tipo Precio")
                .getter(c -> c.getTipoMargen().name())
                .width(150).build();
        tvPrecios.getColumns().addAll(listaColumn, tipoColumn, precioColumn,
                TableViewHelper.generaDeleteColumn((listaPrecioTO, index) -> {
                    // Removing the row's object from the model's price list is what clears it from
                    // the table, because the table displays that same list.
                    this.model.getPrecios().remove(listaPrecioTO);
                    return listaPrecioTO;
                }));
        // Wrapping the model's list in a SimpleListProperty makes the table show that exact
        // ObservableList, so entries added by agregarPrecio or removed by the delete column appear
        // at once.
        tvPrecios.itemsProperty().bindBidirectional(new SimpleListProperty<>(this.model.getPrecios()));
        tvPrecios.setRowFactory(tableView -> {
            TableRow<ListaPrecioProductoVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Only a double click on a row holding data counts; clicks on the table's blank
                // filler rows are ignored, and the row itself stays in the table.
                if (event.getClickCount() == 2 && !row.isEmpty()) {
                    ListaPrecioProductoVO rowData = row.getItem();
                    // The list is looked up by id among the model's loaded price lists rather than
                    // taken from the row, so the autocomplete gets one of its own items; if no
                    // loaded list has that id the selection becomes null.
                    this.model.setSelLista(this.model.getListasPrecio().stream()
                            .filter(x -> x.getIdListaPrecio() == rowData.getLista().getIdListaPrecio())
                            .findFirst().orElse(null));
                    this.model.setTipoPrecio(rowData.getTipoMargen());
                    this.model.setPrecio(rowData.getMargen());
                }
            });
            return row ;
        });
    }

    private void initTvImpuestos() {
        TableColumn tColumn = new ColumnBuilder<ImpuestoTO, String>("Tipo")
                .getter(x -> {
                    // The type column is empty when the tax has no type id or one of zero or less;
                    // otherwise the label comes from TipoImpuesto.getById.
                    if(x.getIdTipoImpuesto() != null && x.getIdTipoImpuesto() > 0)
                        return TipoImpuesto.getById(x.getIdTipoImpuesto()).getString();
                    return "";
                }).width(70).build();
        TableColumn iColumn = new ColumnBuilder<ImpuestoTO, String>("Impuesto")
                .getter(ImpuestoTO::getImpuesto).width(150).build();
        TableColumn taColumn = new ColumnBuilder<ImpuestoTO, String>("Tasa")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTasa()))
                .width(100).build();
        // The delete column removes the tax from the model's list, which is also the table's
        // items, so the row disappears and the model no longer holds that tax.
        tvImpuestos.getColumns().addAll(tColumn, iColumn, taColumn, TableViewHelper.generaDeleteColumn((impuestoTO, index) -> {
            this.model.getImpuestos().remove(impuestoTO);
            return impuestoTO;
        }));
        tvImpuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));
    }

    /**
     * Only runs the model's save command; formValidation is a separate call, so this method does
     * not check the form first.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }

    /**
     * The dialog starts from the current category id as owner, the product-type assignment kind
     * and the model's current policies. If it returns a result, the model's policies are cleared
     * and refilled from it; cancelling keeps them.
     */
    public void politicasClick(ActionEvent event) {
        PoliticaMO mo = new PoliticaMO();
        mo.setOwner(this.model.getId());
        mo.setTipo(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO);
        mo.setPoliticas(this.model.getPoliticas());
        DialogPop<PoliticaMO> dialog = new DialogPop<>(mo, Scenes.POLITICAS_PRECIO,
                Configs.getInstance(), "Políticas de precio");
        dialog.showAndWait().ifPresent(to -> {
            this.model.getPoliticas().clear();
            this.model.getPoliticas().addAll(to.getPoliticas());
        });
    }
}
