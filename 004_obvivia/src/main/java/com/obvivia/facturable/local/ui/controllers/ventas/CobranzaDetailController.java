/*
 * Shows a read-only summary of a registered payment held in CobranzaDetailModel: header labels,
 * the invoices the payment settles, and an audit trail. initialize binds the header labels to
 * model properties, then builds the invoice and audit tables over model lists, so rows appear as
 * the model loads them. save, formValidation and auditoriaClick only forward to the model's
 * commands and validation.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class CobranzaDetailController extends PaneController<CobranzaDetailModel> {

  @FXML
  private LabeledLabel cliente, fecha, regimen, folio, moneda, fpago, tc;
  
  @FXML
  private Label total;

  @FXML
  private FTableView<DoctoRelacionadoRecepcionPagoComplementoVO> tvFacturas;
  
  @FXML
  private FTableView<ProcesoAuditoria> auditoria;
  
  public CobranzaDetailController() {
    super(new CobranzaDetailModel());
  }

  @Override
  @FXML
  public void initialize() {
    // Encabezado
    fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(Object::toString));
    cliente.bind(model.clienteProperty(), StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
    regimen.bind(model.regimenProperty(), StringConverterUtil.oneWayConverter(RegimenFiscalTO::getDescripcion));
    folio.bind(model.folioProperty());
    moneda.bind(model.monedaProperty());
    tc.bind(model.tipoCambioProperty(), new BigDecimalConverter());
    fpago.bind(model.fpagoProperty());
    // The total label is bound in both directions with money formatting.
    total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
    initConceptos();
    initAuditoria();
  }

  private void initConceptos() {
    new ColumnBuilder<ConceptoDTO, String>("Cantidad", "Cantidad").width(100).build();
    new ColumnBuilder<ConceptoDTO, String>("Unidad").getter((ConceptoDTO x) -> {
      if (x.getCantidad() != null) {
        return x.getUnidad();
      } else {
        return "";
      }
    }).width(100).build();
    new ColumnBuilder<ConceptoDTO, String>("Producto", "descripcion").width(400).build();
    new ColumnBuilder<ConceptoDTO, String>("Valor Unitario").getter((ConceptoDTO x) -> {
      if (x.getCantidad() != null) {
        return Formatter.MONEY_FORMAT.format(x.getValorUnitario());
      } else {
        return "";
      }
    }).width(100).build();
    new ColumnBuilder<ConceptoDTO, String>("Importe").getter((ConceptoDTO x) -> {
      if (x.getCantidad() != null) {
        return Formatter.MONEY_FORMAT.format(x.getImporte());
      } else {
        return "";
      }
    }).width(100).build();
    new ColumnBuilder<ConceptoDTO, String>("Descuento").getter((ConceptoDTO x) -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal())).width(100).build();
    // Invoice rows come from the model's getPagos list; each row is a related document of the
    // payment complement.
    tvFacturas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPagos()));
    // Folio joins the series with the folio number and uses an empty prefix when the series is
    // null, so series "A" with folio 12 shows "A12". The three balance columns show previous
    // balance, amount paid and remaining balance in money format.
    tvFacturas.getColumns().addAll(
      new ColumnBuilder<DoctoRelacionadoRecepcionPagoComplementoVO, String>("Folio").getter((DoctoRelacionadoRecepcionPagoComplementoVO x) -> String.format("%s%s", x.getSerie() != null ? x.getSerie() : "", x.getFolio())).width(100).build(), 
      new ColumnBuilder<DoctoRelacionadoRecepcionPagoComplementoVO, String>("Saldo Anterior").getter((DoctoRelacionadoRecepcionPagoComplementoVO x) -> Formatter.MONEY_FORMAT.format(x.getImpSaldoAnt())).width(150).build(), 
      new ColumnBuilder<DoctoRelacionadoRecepcionPagoComplementoVO, String>("Pagado").getter((DoctoRelacionadoRecepcionPagoComplementoVO x) -> Formatter.MONEY_FORMAT.format(x.getImpPagado())).width(150).build(), 
      new ColumnBuilder<DoctoRelacionadoRecepcionPagoComplementoVO, String>("Saldo Insoluto").getter((DoctoRelacionadoRecepcionPagoComplementoVO x) -> Formatter.MONEY_FORMAT.format(x.getImpSaldoInsoluto())).width(150).build()
    );
  }

  private void initAuditoria() {
    // The Usuario column searches the session's company users for a matching user id and shows the
    // name of a newly built UsuarioAdminTO when none matches. The date column uses the short
    // date-time format.
    auditoria.getColumns().addAll(
      new ColumnBuilder<ProcesoAuditoria, String>("Tipo Doc").getter(x -> x.getTipoDocumento().getEsquemaString()).width(100).build(), 
      new ColumnBuilder<ProcesoAuditoria, String>("Folio", "folio").width(100).build(),
      new ColumnBuilder<ProcesoAuditoria, String>("Fecha").getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha())).width(150).build(), 
      new ColumnBuilder<ProcesoAuditoria, String>("Estatus", "estatus").width(150).build(),
      new ColumnBuilder<ProcesoAuditoria, String>("Usuario").getter(x -> SessionHelper.getUsuariosEmpresa().values().stream().filter(y -> y.getIdUsuario().equals(x.getUsuarioId())).findFirst().orElse(new UsuarioAdminTO()).getNombre()).width(450).build()
    );
    // The audit table is backed by the model's audit list, so running the audit command can fill
    // it without extra calls here.
    auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
  }
  
  /**
   * Runs the model's save command.
   */
  public void save() {
    model.getSaveCommand().execute();
  }

  /**
   * Returns the model's validation status unchanged.
   */
  public ValidationStatus formValidation() {
    return model.formValidation();
  }

  /**
   * Ignores the event and runs the model's audit command, which supplies the rows shown in the
   * audit table.
   */
  public void auditoriaClick(Event event) {
    model.getAuditoriaCommand().execute();
  }
}
