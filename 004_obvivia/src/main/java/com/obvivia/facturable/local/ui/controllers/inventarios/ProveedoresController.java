/*
 * Connects a supplier form to a ProveedoresModel. initialize binds the nested general-data
 * controller and the filter fields to model properties. It adds lookup actions and "Agregar"
 * context menus for the address catalogs, and rebuilds the results table each time the model's
 * result list changes. Country, state and municipality cascade: a new country clears state and
 * municipality and reloads states, and a new state clears municipality and reloads municipalities.
 * Each *Click handler opens a DialogPop on model data and applies what the dialog returns to the
 * model; several call a model load method first so the dialog starts from fresh data.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.domain.contabilidad.CuentaContableRelacionesMO;
import com.obvivia.facturable.fservices.domain.wrapers.ProveedorProductoWO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.domain.ventas.PoliticaMO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.EstadoSatSelector;
import com.obvivia.facturable.local.ui.dialogs.MunicipioSelector;
import com.obvivia.facturable.local.ui.dialogs.PaisSatSelector;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.inventarios.ProveedorProductosModel;
import com.obvivia.facturable.local.ui.models.inventarios.ProveedoresModel;

import java.util.List;
import java.util.Optional;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

/**
 * Works on a ProveedoresModel. model, base and visualizer are used here without being declared in
 * this class, so they come from FormController.
 */
public class ProveedoresController extends FormController<ProveedoresModel, ProductoRelacionadoVO> {

    /**
     * Each controller instance builds its own ProveedoresModel and hands it to the superclass
     * together with the two string arguments.
     */
    public ProveedoresController() {
        super(new ProveedoresModel(), "mule", "proveedor");
    }

    /**
     * The f-prefixed controls are bound to the model's separate f* properties, kept apart from the
     * general-data fields bound through generalesController.
     */
    @FXML
    private LabeledText frazon;
    @FXML
    private LabeledText frfc;
    @FXML
    private LabeledText fcodigo;
    @FXML
    private LabeledAutoComplete<TipoProveedorTO> ftipo;
    @FXML
    private LabeledChoice<TipoProveedorAcreedorAmbos> ftipoPA;
    @FXML
    private LabeledAutoComplete<CuentaContableTO> fCuentaC;
    @FXML
    private LabeledCheckbox desgloseCuentas;
    @FXML
    protected ShiroButton btnExcel;
    /**
     * A nested controller whose controls are bound one by one to model properties in initialize,
     * so the form reads and writes the model directly.
     */
    @FXML
    private ProveedorGeneralesController generalesController;

    @Override
    public void initialize() {
        // Called before any binding so the inherited setup runs first.
        super.initialize();

        generalesController.rsocial.bindBidirectional(model.razonSocialProperty());
        // Razón social gets the model's validator, with visualizer used to show the validation
        // state.
        generalesController.rsocial.setValidator(model.getRazonValidator(), visualizer);
        generalesController.rfc.bindBidirectional(model.rfcProperty());
        generalesController.nombre.bindBidirectional(model.nombreProperty());
        generalesController.codigo.bindBidirectional(model.codigoProperty());
        generalesController.calle.bindBidirectional(model.calleProperty());
        generalesController.noext.bindBidirectional(model.noExteriorProperty());
        generalesController.noint.bindBidirectional(model.noInteriorProperty());
        generalesController.referencia.bindBidirectional(model.referenciaProperty());
        generalesController.email.bindBidirectional(model.emailProperty());
        generalesController.telefono.bindBidirectional(model.telefonoProperty());
        // The numeric formatter limits what can be typed in the phone text fields.
        generalesController.telefono.setTextFormatter(Formatter.getNumericFormatter());
        generalesController.telefono2.bindBidirectional(model.telefono2Property());
        generalesController.telefono2.setTextFormatter(Formatter.getNumericFormatter());
        // IntegerConverter moves the value between the text field and the integer días de crédito
        // property in both directions.
        generalesController.dias.bindBidirectional(model.diasCreditoProperty(), new IntegerConverter());
        generalesController.dias.setTextFormatter(Formatter.getNumericFormatter());
        // BigDecimalStringConverter turns the text into a BigDecimal for the credit limit; an
        // empty string becomes null in the property.
        generalesController.limite.bindBidirectional(model.limiteCreditoProperty(), new BigDecimalStringConverter());
        generalesController.limite.setTextFormatter(Formatter.getDecimalFormater());
        generalesController.cpostal.bindBidirectional(model.cPostalProperty());
        generalesController.cpostal.setTextFormatter(Formatter.getNumericFormatter());
        generalesController.cpostal.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The search icon on the postal code asks the model to assign the municipality from the
        // current postal code.
        generalesController.cpostal.setContextAction(event -> model.asignaMunicipio());
        generalesController.colonia.bindBidirectional(model.coloniaProperty());
        generalesController.colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // Reads the postal code when clicked, not when bound, so the lookup always uses what is
        // typed at that moment; the chosen item's nombre becomes the colonia.
        generalesController.colonia.setContextAction(event -> DomicilioHelper.getColoniaAction(model.getcPostal(), vo -> model.setColonia(vo.getNombre())));
        generalesController.localidad.bindBidirectional(model.localidadProperty());
        generalesController.localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        // The localidad lookup is filtered by the state selected at click time, and the chosen
        // item's descripción is written back.
        generalesController.localidad.setContextAction(event -> DomicilioHelper.getLocalidadAction(model.getEstado(), vo -> model.setLocalidad(vo.getDescripcion())));
        // Lists model.getPaises(), shows getpais as the text, and writes the selection to
        // paisProperty.
        generalesController.pais.bind(model.getPaises(), model.paisProperty(), PaisTO::getpais, CommonSelectors.buildPaisColumns());
        // Adding a country appends the picked PaisTO to the shared list and selects it. Selecting
        // it fires the country listener below, which resets state and municipality.
        generalesController.pais.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createGenericMenu("Agregar", (ActionEvent event) -> {
                    PaisSatSelector selector = new PaisSatSelector();
                    selector.showAndWait().ifPresent(paisTO -> {
                        model.getPaises().add(paisTO);
                        model.setPais(paisTO);
                    });
                })
        });
        // Runs only for a non-null text that differs from the previous one, so clearing the field
        // does not reload states. State and municipality are cleared before the reload so no value
        // from the former country is kept.
        generalesController.pais.addChangeListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            if (newValue != null && !newValue.equals(oldValue)) {
                model.setEstado(null);
                model.setMunicipio(null);
                DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
            }
        });
        generalesController.estado.bind(model.getEstados(), model.estadoProperty(), EstadoTO::getestado, CommonSelectors.buildEstadoColumns());
        // Same pattern one level down: a real change clears the municipality, then reloads
        // municipalities for the current country and state pair.
        generalesController.estado.addChangeListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            if (newValue != null && !newValue.equals(oldValue)) {
                model.setMunicipio(null);
                DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
            }
        });
        generalesController.estado.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createGenericMenu("Agregar", (ActionEvent event) -> {
                    // A country must be selected first. A country whose code equals "MXN" is
                    // turned away with a warning before any selector opens.
                    if (model.getPais() != null) {
                        if (model.getPais().getCodigo().equals("MXN")) {
                            NotificationHelper.showWarningNotif("No se puede agregar", "No se pueden agregar estados a México", null);
                            return;
                        }
                        EstadoSatSelector selector = new EstadoSatSelector(model.getPais());
                        // Only a confirmed selection is added to the state list and made current;
                        // cancelling leaves everything unchanged.
                        selector.showAndWait().ifPresent(to -> {
                            model.getEstados().add(to);
                            model.setEstado(to);
                        });
                    } else {
                        NotificationHelper.showWarningNotif("Sin País", "Debe seleccionar un país para agregar un estado", null);
                    }
                })
        });
        generalesController.municipio.bind(model.getMunicipios(), model.municipioProperty(), MunicipioTO::getmunicipio, CommonSelectors.buildMunicipioColumns());
        generalesController.municipio.setContextOptions(new MenuItem[]{ContextMenuHelper.createGenericMenu("Agregar", (ActionEvent e) -> {
                        // Adding a municipality needs a selected state, which is handed to the
                        // selector.
                        if (model.getEstado() != null) {
                            MunicipioSelector selector = new MunicipioSelector(model.getEstado());
                            selector.showAndWait().ifPresent(to -> {
                                model.getMunicipios().add(to);
                                model.setMunicipio(to);
                            });
                        } else {
                            NotificationHelper.showWarningNotif("Sin Estado", "Debe seleccionar un estado para agregar un municipio", null);
                        }
                    })});
        // The supplier type choice lists the model's enum values, shown through getString.
        generalesController.tipo.bind(model.getTipos(), model.tipoProperty(), TipoProveedorAcreedorAmbos::getString);
        // Categories are TipoProveedorTO items shown by descripción, with Clave and Descripción
        // columns 200 wide in the drop-down.
        generalesController.categoria.bind(model.getCategorias(), model.categoriaProperty(), TipoProveedorTO::getDescripcion, new ColumnBuilder("Clave", "nombre").width(200).build(), new ColumnBuilder("Descripción", "descripcion").width(200).build());
        // Agregar and Editar both open the TIPOS_PROVEEDOR scene. They work on the same categories
        // list and property, so a created or edited category shows up in this control.
        generalesController.categoria.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createAgregarMenu(
                        new TipoProveedorTO(),
                        Scenes.TIPOS_PROVEEDOR,
                        "Tipos de Proveedores",
                        model.getCategorias(),
                        model.categoriaProperty()
                ),
                ContextMenuHelper.createEditarMenu(
                        model.categoriaProperty(),
                        Scenes.TIPOS_PROVEEDOR,
                        "Tipos de Proveedores",
                        model.getCategorias()
                )
        });
        generalesController.mpago.bind(model.getMetodosPago(), model.metodoPagoProperty(), FormaDePagoTO::getLabel);
        generalesController.fpago.bind(model.getFormasPago(), model.formaPagoProperty(), MetodoDePagoTO::getLabel);
        // The filter fields use their own properties, so searching does not disturb the record
        // being edited.
        frazon.bindBidirectional(model.frazonSocialProperty());
        frfc.bindBidirectional(model.frfcProperty());
        fcodigo.bindBidirectional(model.fcodigoProperty());
        desgloseCuentas.bindBidirectional(model.desgloseCuentasProperty());
        // ftipoPA and ftipo reuse the lists from the general-data controls (getTipos and
        // getCategorias), so both sides show the same options.
        ftipoPA.bind(model.getTipos(), model.fTipoPAProperty(), TipoProveedorAcreedorAmbos::getString);
        ftipo.bind(model.getCategorias(), model.ftipoProperty(), TipoProveedorTO::getDescripcion,
                new ColumnBuilder("Clave", "nombre").width(200).build(), new ColumnBuilder("Descripción", "descripcion").width(200).build()
        );
        // The accounting-account autocomplete is set up by the shared helper over the model's
        // account list and its fCuentaC property.
        CommonSelectors.configureCuentasContableAutocomplete(fCuentaC, model.getCuentasContables(), model.fCuentaCProperty());
        // Rebuild the result columns; with account breakdown enabled, add one column per related account header
        model.resultadoProperty().addListener((ObservableValue<? extends List<ProveedorVO>> observable, List<ProveedorVO> oldValue, List<ProveedorVO> newValue) -> {
            // Clearing first means each new result list starts again from the five fixed columns,
            // so repeated searches never stack duplicate columns.
            base.getResultados().getColumns().clear();
            TableColumn coColumn = new ColumnBuilder("Código", "codigo").width(100).alphaNumericComparator().build();
            TableColumn rsColumn = new ColumnBuilder("Razón Social", "razonSocial").width(400).build();
            TableColumn rfcColumn = new ColumnBuilder("Rfc", "rfc").width(140).build();
            TableColumn emailColumn = new ColumnBuilder<ProveedorVO, String>("Email").getter(x -> x.getDireccionFiscal().getEmail()).width(200).build();
            // The integer tipoProveedor stored on each supplier is mapped through fromInt before
            // its label is shown.
            TableColumn tiColumn = new ColumnBuilder<ProveedorVO, String>("Tipo").getter(x -> TipoProveedorAcreedorAmbos.fromInt(x.getTipoProveedor()).getString()).width(200).build();
            
            base.getResultados().getColumns().addAll(coColumn, rsColumn, rfcColumn, emailColumn, tiColumn);
            // Per-account columns are added only when the result is non-null, has at least one
            // row, and breakdown is on. Otherwise only the fixed columns remain.
            if (newValue != null && newValue.size() > 0 && model.isDesgloseCuentas()) {
                for (CuentaContableRelacionTO encabezado: model.getEncabezados()) {
                    // Header is moneda, " - ", the subtype's tipo, then " - Comp" when
                    // complementary or a single space when not. For example, moneda USD, tipo A,
                    // complementary gives "USD - A - Comp".
                    TableColumn e = new ColumnBuilder<ProveedorVO, String>(
                            encabezado.getMoneda().getmoneda()
                                 + " - " +
                            encabezado.getSubTipo().getTipo() +
                            (encabezado.isComplementaria() ? " - Comp" : " "))
                    .getter(x -> {
                        // A supplier's cell is the account number of the first related account
                        // that matches the header on moneda text, equal subtype and complementary
                        // flag. A missing or empty list, no match, or a match without a cuenta
                        // contable all give an empty cell.
                        if (x.getCuentasRelacionadas() != null && x.getCuentasRelacionadas().size() > 0) {
                            CuentaContableRelacionTO cuenta = x.getCuentasRelacionadas().stream()
                                    .filter(c -> c.getMoneda().getmoneda().equals(encabezado.getMoneda().getmoneda())
                                            && c.getSubTipo().equals(encabezado.getSubTipo())
                                            && c.isComplementaria() == encabezado.isComplementaria())
                                    .findFirst().orElse(null);
                            if (cuenta != null && cuenta.getCuentaContable() != null)
                                return cuenta.getCuentaContable().getNoCuenta();
                            else
                                return "";
                        }
                        return "";
                    })
                    .width(150)
                    .build();
                    base.getResultados().getColumns().add(e);
                }
            }
        });
    }

    public void exportarXls(ActionEvent actionEvent) {
        // Export runs entirely in the model's command; the event is not used.
        model.getExportarCommand().execute();
    }

    /**
     * The dialog gets the model's related accounts plus the supplier's id, RFC and razón social,
     * tagged as a supplier relation.
     */
    public void cuentasCClick(ActionEvent actionEvent) {
        CuentaContableRelacionesMO entidad = new CuentaContableRelacionesMO();
        entidad.setRelaciones(model.getCuentasRelacionadas());
        entidad.setTipo(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR);
        entidad.setIdPadre(model.getId());
        entidad.setRfc(model.getRfc());
        entidad.setRazonSocial(model.getRazonSocial());
        DialogPop<CuentaContableRelacionesMO> dialog = new DialogPop<CuentaContableRelacionesMO>(entidad, Scenes.CUENTAS_RELACIONDAS, Configs.getInstance(), "Cuentas Contables Relacionadas");
        Optional<CuentaContableRelacionesMO> res = dialog.showAndWait();
        res.ifPresent(c -> {
            // On confirm the list is cleared and refilled in place, so the model keeps the same
            // list instance and anything bound to it stays bound.
            model.getCuentasRelacionadas().clear();
            model.getCuentasRelacionadas().addAll(c.getRelaciones());
        });
    }
    
    public void cuentasClick(ActionEvent event) {
        // The model's own payment-account list is handed to the dialog. A confirmed result is
        // copied back in place, and cancelling leaves the list as it was.
        DialogPop<ObservableList<CuentaPagoTO>> dialog = new DialogPop<ObservableList<CuentaPagoTO>>(model.getCuentas(), Scenes.CLIENTE_CUENTAS, Configs.getInstance(), "Cuentas de Pago");
        dialog.showAndWait().ifPresent(c->{
            model.getCuentas().clear();
            model.getCuentas().addAll(c);
        });
    }

    public void poliClick(ActionEvent event) {
        // Policies are loaded before the dialog opens so it starts with the stored assignments for
        // this supplier id.
        model.loadPoliticas();
        PoliticaMO politicaMO = new PoliticaMO();
        politicaMO.setOwner(model.getId());
        politicaMO.setTipo(TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR);
        politicaMO.setPoliticas(model.getPoliticas());
        DialogPop<PoliticaMO> dialog = new DialogPop<PoliticaMO>(politicaMO, Scenes.POLITICAS_PRECIO, Configs.getInstance(), "Políticas de precio");
        // Only on confirm is the model's policy list replaced with the dialog's policies.
        dialog.showAndWait().ifPresent(to->{
            model.getPoliticas().clear();
            model.getPoliticas().addAll(to.getPoliticas());
        });
    }

    public void contactosClick(ActionEvent actionEvent) {
        // Contacts follow the same pattern: edit in the dialog, and on confirm copy the returned
        // list into the model's list in place.
        DialogPop<ObservableList<ContactoTO>> dialog = new DialogPop<ObservableList<ContactoTO>>(model.getContactos(), Scenes.CONTACTOS, Configs.getInstance(), "Contactos");
        Optional<ObservableList<ContactoTO>> res = dialog.showAndWait();
        res.ifPresent(c -> {
            model.getContactos().clear();
            model.getContactos().addAll(c);
        });
    }
    
    public void productosClick(ActionEvent actionEvent) {
        // Products are loaded first, and the wrapper carries the equivalences and the selected
        // categories.
        model.loadProductos();
        DialogPop<ProveedorProductoWO> dialog = new DialogPop<ProveedorProductoWO>(
                new ProveedorProductoWO(model.getProductosEquivalencias(),model.getCategoriasSel()), 
                Scenes.PROVEEDOR_PRODUCTOS,
                Configs.getInstance(),
                "Proveedor Productos",
                x -> ((ProveedorProductosModel)x).load(model.getId())
        );
        Optional<ProveedorProductoWO> res = dialog.showAndWait();
        res.ifPresent(to->{
            // Unlike the other dialogs, the result is not copied into a list here; it goes to the
            // model's relacionProductos.
            model.relacionProductos(to);
        });
    }

    public void centrosClick(ActionEvent actionEvent) {
        // Cost centres are loaded, then passed to the dialog inside an ImportacionAvanzada.
        model.loadCentrosCostos();
        ImportacionAvanzada importacionAvanzada = new ImportacionAvanzada();
        importacionAvanzada.setCentros(model.getCentrosCostos());
        DialogPop<ImportacionAvanzada> dialog = new DialogPop<ImportacionAvanzada>(importacionAvanzada,
                Scenes.PROVEEDOR_CENTROS_COSTO, Configs.getInstance(), "Centros de Costos");
        Optional<ImportacionAvanzada> res = dialog.showAndWait();
        // On confirm the model's cost-centre list is refilled from the returned object's centros.
        res.ifPresent(c -> {
            model.getCentrosCostos().clear();
            model.getCentrosCostos().addAll(c.getCentros());
        });
    }

    public void descuentosClick(ActionEvent actionEvent) {
        // Prompt-payment discounts are loaded before the dialog so it edits current values. A
        // confirmed result replaces the list contents in place.
        model.loadDescuentosProntoPago();
        DialogPop<ObservableList<DescuentoProveedorTO>> dialog = new DialogPop<ObservableList<DescuentoProveedorTO>>(model.getDescuentosPP(),
                Scenes.PROVEEDOR_DESCUENTOS, Configs.getInstance(), "Descuentos Pronto Pago");
        Optional<ObservableList<DescuentoProveedorTO>> res = dialog.showAndWait();
        res.ifPresent(c -> {
            model.getDescuentosPP().clear();
            model.getDescuentosPP().addAll(c);
        });
    }

}
