/*
 * Runs the remisiones screen: a capture form bound field by field to `RemisionesModelOld`, a
 * concepts table, and a search-result list whose context menu acts on the selected document.
 * `initialize` first lets `ComprobanteController` set up the shared parts (base, totals fields,
 * buttons), then binds the form, builds the concepts table, registers a shortcut once the scene
 * exists, and wires search and the result options. Result selection is forced to single, so every
 * menu handler reads item 0 of the model's selected items as the one chosen document. Handlers
 * either open a `DialogPop` on that document or put `base` into editing and switch it with an
 * event sourced from the results table.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.converters.DireccionCargaCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.RemisionReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.RemisionesModelOld;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import javafx.collections.ListChangeListener;
import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RemisionesControllerOld extends ComprobanteController<RemisionesModelOld> {
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private LabeledChoice<FormaDePagoTO> mpago;
    @FXML
    private LabeledChoice<CuentaPagoTO> cuenta;
    @FXML
    private LabeledText tc;
    @FXML
    private LabeledChoice<MetodoDePagoTO> fpago;
    @FXML
    private LabeledRadio<TipoPago> tpago;
    @FXML
    private LabeledText descripcion;
    @FXML
    private LabeledAutoComplete<DireccionCargaTO> direccion;
    @FXML
    private LabeledTextArea observaciones;

    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;

    @FXML
    private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnTerminar;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPolizas;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnCobrar;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEmail;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPdf;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnCancelar;
    public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnDuplicar;
    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    public RemisionesControllerOld() {
        // The two strings are handed unchanged to the `ComprobanteController` constructor.
        super(new RemisionesModelOld(), "mule", "remision");
    }

    @Override
	public void initialize() {
		super.initialize();

        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
        // The validator's state is shown through the visualizer from the parent controller.
        cliente.setValidator(model.getClienteValidator(), visualizer);
        // The client cannot be changed while the model's `clienteEditable` property is false.
        cliente.disableProperty().bind(model.clienteEditableProperty().not());

        moneda.bind(model.getMonedas(), model.monedaProperty(), x->String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
		mpago.bind(model.getMetodosPago(), model.metodoPagoProperty(), FormaDePagoTO::getLabel);
		mpago.setValidator(model.getMetodoValidator(), visualizer);
        cuenta.bind(model.getCuentas(), model.cuentaProperty(), CuentaPagoTO::getDescripcion);
        // The exchange rate text is parsed into and formatted from a `BigDecimal` by the
        // converter.
        tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());
        fpago.bind(model.getFormasPago(), model.formaPagoProperty(), MetodoDePagoTO::getLabel);
        fpago.setValidator(model.getFormaValidator(), visualizer);
        tpago.bind(model.getTiposPago(), model.tipoPagoProperty(), TipoPago::getString);
        descripcion.bindBidirectional(model.descripcionProperty());
        // The six totals fields come from the parent controller; each is a two-way text binding
        // using money format, so model-side recalculations show here and typed values flow back.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        observaciones.bindBidirectional(model.observacionesProperty());
        // The vendor picker matches and shows full names through a converter over the same vendor
        // list, and its drop-down table has id, first-name and surname columns.
        vendedor.bind(model.getVendedores(),model.vendedorProperty(),
                StringConverterUtil.createConverter(VendedorTO::getNombreCompleto,model.getVendedores()),
                VendedorTO::getNombreCompleto,
                new ColumnBuilder("Id", "idVendedor").width(70).build(),
                new ColumnBuilder("Nombre", "nombre").width(150).build(),
                new ColumnBuilder("Apellido", "apellidoPaterno").width(150).build());
        // Delivery addresses use their own converter, comparator and column set from
        // `DireccionCargaCbxConverter`.
        direccion.bind(model.getDireccionesEntrega(),model.direccionEntegaProperty(),
                new DireccionCargaCbxConverter(model.getDireccionesEntrega()),
                DireccionCargaCbxConverter.getComparator(),
                DireccionCargaCbxConverter.buildColumns());

        initConceptos();
        // Preview is available only while the whole form validates.
        btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());

        // The scene is not attached during `initialize`, so the key filter is added on a later FX
        // pulse.
        Platform.runLater( ()-> {
            // A filter on the scene sees Shortcut+N before the focused control does, and consuming
            // it stops the control from also handling the key.
            base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);
                public void handle(KeyEvent ke) {
                    if (keyComb.match(ke)) {
                        ke.consume();
                        if (!base.isModoBusqueda()) {
                            // Outside search mode, the concept popup opens for the index `size() -
                            // 1` of the concepts list.
                            abrirPopConcepto(model.getConceptos().size()-1);
                        }
                    }
                }
            });
            cliente.requestFocus();
            });

        initSearch();

        initOptions();
	}

    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The eye button is enabled only while a result is selected.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event->{
                    // Loads the full entity for the selected result and shows it. The dialog's
                    // next/previous buttons call back into `showEntidad` with an index into the
                    // search result, starting at the selected index and bounded by the result
                    // count.
                    RemisionTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
                    DialogPop<RemisionTO> dialog = new DialogPop(mo, Scenes.REMISION_DETALLE, Configs.getInstance(), "Comprobante");
                    dialog.showNextPrevButton(index -> model.showEntidad(model.getSearchResult().get(index)),
                            model.selectedIndicesProperty().get(0), model.getSearchResult().size());
                    dialog.showAndWait();
                });
    }

    private void initOptions() {
        initShowButton();

        // Single selection keeps item 0 of the selected items as the only choice, which every menu
        // handler relies on.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE); //inhabilita la seleccion multiple )=

        btnOptions.disableProperty().bind(model.areSelected().not());
        // On a change whose first step is not a removal, the menu items are rebound to the
        // selected document's status. For example, PENDIENTE enables cancel and PDF but not
        // terminar, while INCOMPLETA enables terminar and cancel but not PDF.
        model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
            if (c.next() && !c.wasRemoved()) {
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o.getEstatus().equals(EstatusDocumento.PENDIENTE));
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
                                                                            o.getEstatus().equals(EstatusDocumento.PAGADA) ||
                                                                            o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
                                                                            o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
                                                                            o.getEstatus().equals(EstatusDocumento.RECUPERADA));
            }
        });
    }

    private void initConceptos() {
        // Edit column: the callback opens the concept popup at the row index and returns the row
        // unchanged. The column is given the negated `conceptosEditables` property.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        },model.conceptosEditablesProperty().not());

		TableColumn cantidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Cantidad", "Cantidad").width(100).build();

		// Unit, unit value and amount stay blank on rows without a cantidad, so an empty row shows
		// no figures.
		TableColumn unidadCol =	new ColumnBuilder<ConceptoCapturaVO, String>("Unidad").getter(x-> {
			if(x.getCantidad() != null && x.getUnidad() != null)
                return x.getUnidad().getunidad();
			else
				return "";
		}).width(100).build();

        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion").width(400).build();

		TableColumn vuCol =	new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario").getter(x-> {
			if(x.getCantidad() != null)
				return Formatter.MONEY_FORMAT.format(x.getPrecio());
			else
				return "";
			}).width(100).build();

        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe").getter(x-> {
            if(x.getCantidad() != null)
                return Formatter.MONEY_FORMAT.format(x.getMonto());
            else
                return "";
        }).width(100).build();

        // Discount is blank when no product is set and uses decimal rather than money format.
        TableColumn desCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descuento").getter(x-> {
            if(x.getProducto() != null)
                return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());

            else
                return "";
        }).width(100).build();

        tvConceptos.getColumns().addAll(cmd, cantidadCol,unidadCol, prodCol, vuCol,desCol,imCol,
                TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
                    // A row goes to `eliminarConcepto` only when its cantidad is above zero; the
                    // row object is returned in every case. The second lambda flags rows whose
                    // cantidad is null.
                    if(conceptoMO.getCantidad().compareTo(BigDecimal.ZERO)>0) {
                        model.eliminarConcepto(index);
                    }
                    return conceptoMO;
                }, x-> x.getCantidad() == null)
        );

        // The table displays the model's concepts list itself through the wrapping list property,
        // so model edits appear directly.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
        // The screen shows busy while any of save, search, delete or preview is running.
        base.busyProperty().bind(
				model.getSaveCommand().runningProperty()
						.or(model.getSearchCommand().runningProperty())
						.or(model.getDeleteCommand().runningProperty())
						.or(model.getVistaPreviaCommand().runningProperty())
		);
    }

    //region detalle factura

    public void previaClick(ActionEvent actionEvent) {
        model.getVistaPreviaCommand().execute();
    }

    //endregion

    //region contextual menu

    public void duplicarClick(ActionEvent actionEvent) {
        // The model copies the selected document into the form. The editing flag is set before
        // `switchClick`, which receives an event whose source is the results table.
        model.duplicarFactura(model.selectedItemesProperty().get(0));
        base.setEditing(true);
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void abrirPdfClick(ActionEvent actionEvent) {
        try {
            // The PDF is fetched from the FILES repository of the current DB session under the
            // result's file name plus ".pdf". A `StorageException` only raises an error
            // notification.
            FileHelper.openFile(
                    Storage.getInstance()
						.getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
								.setFileName(model.selectedItemesProperty().get(0).getFileName() + ".pdf")
						)
			);
        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Facturacion", "No se pudo abrir el pdf",null);
        }
    }

    public void enviarEmailClick() {
        // Addresses are loaded for the document id, and the dialog lets them be edited. Sending
        // happens only if the dialog returns a list; closing it without a result sends nothing.
        int docId = model.selectedItemesProperty().get(0).getIdDocumento();
        List<String> emails = model.getEmails(docId);
        DialogPop<List<String>> dialog = new DialogPop<>( emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId, x));
    }

    public void cobrarClick(ActionEvent actionEvent) {
        // The title shows the selected document's folio and client business name.
        String title = String.format("Cobro de factura %s del cliente: %s", model.selectedItemesProperty().get(0).getFolio(), model.selectedItemesProperty().get(0).getRazonSocialCliente());

        DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.COBRANZA, Configs.getInstance(), title);
        dialog.showAndWait();
    }

    public void terminarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        // The editing index is stored before `editEntidad` loads the entity, so the model knows
        // which result row is being edited.
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void cancelarClick(ActionEvent actionEvent) {
        String title = String.format("Cobro de factura %s del cliente: %s", model.selectedItemesProperty().get(0).getFolio(), model.selectedItemesProperty().get(0).getRazonSocialCliente());
        DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
        dialog.showAndWait();
    }

    public void refDocumentoClick(ActionEvent actionEvent) {
        // The dialog starts with no input. Its model is cast to `RemisionReferenciasModel` so this
        // screen's client list can be copied into its autocomplete before it is shown.
        DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.REMISION_REFERENCIAS, Configs.getInstance(), "Referenciar Pedidos");
        ((RemisionReferenciasModel)dialog.getModel()).getClientes().addAll(model.getClientes());
        Optional<ReferenciaFacturacion> res = dialog.showAndWait();
        // A returned reference is passed to the model; cancelling leaves the model untouched.
        res.ifPresent(vos -> model.relacionarRelacionados(vos));
        // Focus returns to the client field on a later pulse, after the dialog has closed.
        Platform.runLater(() -> cliente.requestFocus());
    }
    //endregion
}
