/*
 * Shows one supplier invoice read-only. Each labeled label is bound to a
 * FacturaProveedorDetailModel property and shows an object through one of its getters. The six
 * total labels show BigDecimal properties in money format. initConceptos builds the concept-line
 * table over the model's conceptos list. save and formValidation only forward to the model's save
 * command and validation, so a containing form can trigger saving and check validity through this
 * controller.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.tesoreria.FacturaProveedorDetailModel;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class FacturaProveedorDetailController extends PaneController<FacturaProveedorDetailModel> {
  @FXML private LabeledLabel proveedor;
  @FXML private LabeledLabel regimen;
  @FXML private LabeledLabel uso;
  @FXML private LabeledLabel serie;
  @FXML private LabeledLabel folio;
  @FXML private LabeledLabel moneda;
  @FXML private LabeledLabel mpago;
  @FXML private LabeledLabel cuenta;
  @FXML private LabeledLabel tc;
  @FXML private LabeledLabel fpago;
  @FXML private LabeledLabel tpago;
  @FXML private LabeledLabel descripcion;
  @FXML private Label importe;
  @FXML private Label descuento;
  @FXML private Label subtotal;
  @FXML private Label retenidos;
  @FXML private Label trasladados;
  @FXML private Label total;
  @FXML private LabeledLabel observaciones;
  @FXML private LabeledLabel vendedor;
  @FXML private FTableView<ConceptoDTO> tvConceptos;

  public FacturaProveedorDetailController() {
    super(new FacturaProveedorDetailModel());
  }

  @FXML
  public void initialize() {
    // oneWayConverter turns the model object into text with the given getter; only the
    // model-to-label direction is used.
    proveedor.bind(model.proveedorProperty(), StringConverterUtil.oneWayConverter(ProveedorVO::getRazonSocial));
    regimen.bind(model.regimenProperty(), StringConverterUtil.oneWayConverter(RegimenFiscalTO::getDescripcion));
    uso.bind(model.usoProperty(), StringConverterUtil.oneWayConverter(UsoCfdTO::getDescripcion));
    serie.bind(model.serieProperty(), StringConverterUtil.oneWayConverter(FolioTO::getserie));
    // Folio, forma de pago, observaciones and descripcion are bound without a converter, unlike
    // the object-valued fields around them.
    folio.bind(model.folioProperty());
    moneda.bind(model.monedaProperty(), StringConverterUtil.oneWayConverter(MonedaTO::getdescripcion));
    mpago.bind(model.metodoPagoProperty(), StringConverterUtil.oneWayConverter(FormaDePagoTO::getLabel));
    cuenta.bind(model.cuentaProperty(), StringConverterUtil.oneWayConverter(CuentaPagoTO::getCuentaPago));
    // The exchange rate uses the default BigDecimalConverter, not the money format that the totals
    // below use.
    tc.bind(model.tipoCambioProperty(), new BigDecimalConverter());
    fpago.bind(model.formaPagoProperty());
    tpago.bind(model.tipoPagoProperty(), StringConverterUtil.oneWayConverter(TipoPago::getString));
    observaciones.bind(model.observacionesProperty());
    descripcion.bind(model.descripcionProperty());
    vendedor.bind(model.vendedorProperty(), StringConverterUtil.oneWayConverter(VendedorTO::getNombreCompleto));
    // A Label has no user editing, so these bidirectional bindings in practice carry model values
    // to the screen, formatted with MONEY_FORMAT.
    importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    initConceptos();
  }

  private void initConceptos() {
    // The two-argument builder reads the cell from the named property ("Cantidad" here,
    // "descripcion" for Producto) instead of from a getter lambda.
    TableColumn cantidadCol = new ColumnBuilder<ConceptoDTO, String>("Cantidad", "Cantidad").width(100.0).build();
    // Unidad, Valor Unitario and Importe show empty text when cantidad is null, so such rows show
    // only their product text and discount.
    TableColumn unidadCol = new ColumnBuilder<ConceptoDTO, String>("Unidad").getter(x -> {
      if (x.getCantidad() != null)
        return x.getUnidad();
      return "";
    }).width(100.0).build();
    TableColumn prodCol = new ColumnBuilder<ConceptoDTO, String>("Producto", "descripcion").width(400.0).build();
    TableColumn vuCol = new ColumnBuilder<ConceptoDTO, String>("Valor Unitario").getter(x -> {
      if (x.getCantidad() != null)
        return Formatter.MONEY_FORMAT.format(x.getPrecio());
      return "";
    }).width(100.0).build();
    // Importe is computed here as precio × cantidad, e.g. precio 12.50 × cantidad 4 = 50.00 in
    // MONEY_FORMAT; it is not read from the concept.
    TableColumn imCol = new ColumnBuilder<ConceptoDTO, String>("Importe").getter(x -> {
      if (x.getCantidad() != null)
        return Formatter.MONEY_FORMAT.format(x.getPrecio().multiply(x.getCantidad()));
      return "";
    }).width(100.0).build();
    // Descuento uses DECIMAL_FORMAT rather than money format and has no null-cantidad guard.
    TableColumn desCol = new ColumnBuilder<ConceptoDTO, String>("Descuento").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal())).width(100.0).build();

    // The screen order puts Descuento before Importe, which differs from the order in which the
    // columns are declared.
    tvConceptos.getColumns().addAll(cantidadCol, unidadCol, prodCol, vuCol, desCol, imCol);
    // Wrapping model.getConceptos() makes the table show that same observable list, so rows added
    // to or removed from the model appear without rebinding.
    tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

  }

  public void save() {
    // Saving is done by the model's command; this controller holds no save logic of its own.
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation() {
    // Returns the model's validation status unchanged, for the caller to decide whether to save.
    return model.formValidation();
  }
}
