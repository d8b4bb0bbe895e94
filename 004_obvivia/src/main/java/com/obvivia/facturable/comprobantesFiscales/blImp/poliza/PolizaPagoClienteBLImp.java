/*
 * Builds and posts the accounting entries (pólizas) for customer payments against invoices, and
 * the cancellation or regeneration of those entries. generaPolizaContable works from a registered
 * payment and its bank movement, and branches to cancellation or to applying a client advance.
 * generaPolizaContableCliente and generaPolizaContableCfdPagoCliente work from a stored invoice or
 * imported customer CFD, and first cancel any earlier payment entry found for it. The posting
 * paths build movements in one order: bank, bank complementary, IVA, client, client complementary.
 * They hand them to PolizaContableBLImp.generaPolizaContable with the INGRESO entry type.
 * generaMovimientosPolizaContable returns the same movements without posting, and
 * generaPolizaContablePUE merges movements per account before posting them.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.MovimientoCuentaBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagosMultiplesBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MovimientoCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.DocumentoSimpleVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.blImp.MovimientoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.blimp.CfdImpuestoClienteBLImp;
import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.importacion.to.CfdImpuestoClienteTO;
import com.obvivia.facturable.io.RequestGeneraAuditoriaPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses lookups and movement builders inherited from PolizaAbstract (getCfd, getCliente,
 * getCuentaPago, getMovimientoCliente, getMovimientosIVACliente, cancelarPoliza and others) and
 * the shared generalUtils helper. It keeps no state of its own besides the logger.
 */
public class PolizaPagoClienteBLImp extends PolizaAbstract {

  private static final Logger logger = LoggerFactory.getLogger(PolizaPagoClienteBLImp.class);

  /**
   * Returns resultado 1 with the processed message unless an exception occurs. A document whose
   * type is not a factura skips all the work and still gets that default success result.
   * isCancelacion is checked before isAnticipoCliente, so a cancellation wins when both are true.
   * isTransaction only reaches the cancellation path. saldoPendienteCfd only feeds the IVA
   * movements. Because the flags are Boolean, a null flag throws on unboxing, and the catch below
   * turns that into resultado 0.
   */
  public ResultadoWS generaPolizaContable(PagoVO vo, BigDecimal saldoPendienteCfd, Boolean isCancelacion, Boolean isAnticipoCliente, Boolean isTransaction, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    resultado.setResultado(1);
    resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

    // Collects the inputs and every derived value in order; at the end the list is serialized to
    // JSON and attached to the audit request for this entry.
    ArrayList<Object> objetosAuditoria = new ArrayList<Object>();
    objetosAuditoria.add(vo);
    CfdTO cfd = null;
    try {
      PagoTO pago;
      pago = vo.getPago();
      objetosAuditoria.add(pago);
      DocumentoBLImp documentoBl = new DocumentoBLImp();
      // The simple document supplies the voucher type for the factura check, while the full CFD
      // loaded next supplies the client, currency, dates, totals, concepts and stamp.
      DocumentoSimpleVO doc = documentoBl.getDocumentoSimpleVO(pago.getIdDocumento(), session);

      cfd = getCfd(pago.getIdDocumento(), session);
      objetosAuditoria.add(cfd);
      if (isFactura(doc.getIdTipoComprobante())) {

        if (isCancelacion) {
          return cancelacionPolizaPago(vo, doc, cfd.getIdComprobante(), isTransaction, session);
        }

        if (isAnticipoCliente) {
          return polizaPagoConAnticipoCliente(vo, cfd, doc, cfd.getIdComprobante(), session);
        }

        ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
        MovimientoCuentaTO movimiento = vo.getMovimiento();
        // A payment with no bank movement cannot be posted, because the date, currency and
        // destination account all come from that movement. The exception is caught below and its
        // text becomes the returned message.
        if (movimiento == null) {
          throw new Exception("No se puede regenerar la póliza del pago de " + vo.getPago().getFecha() + " por la cantidad de " + vo.getPago().getImporte() + ". \n Por favor elimine el pago, genérelo nuevamente y reintente.");
        }
        // The entry date is the bank movement's date, not the payment's own date.
        LocalDate fechaPago = movimiento.getFecha().toLocalDate();
        ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
        asignarCuentasContablesCliente(cliente, cfd.getMoneda());
        objetosAuditoria.add(cliente);
        // Three rates are needed. The received currency on the payment date values the bank side.
        // The invoice currency on the invoice date values the client side. The invoice currency on
        // the payment date goes to the IVA movements with the invoice-date rate. For example, a
        // USD invoice issued at 17.00 and paid when the rate is 18.00 gives the client movement
        // 17.00 and the bank movement 18.00.
        BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambio(fechaPago, movimiento.getMoneda());
        BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());
        BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambio(fechaPago, cfd.getMoneda());

        CuentaPagoTO cuentaPagoBanco = getCuentaPago(movimiento.getIdCuentaPagoDestino(), session);

        String configuracion = getParametroTipoFolio(session);

        // A missing reference becomes an empty string so the description and movement references
        // never carry the text null.
        String referencia2 = pago.getReferencia() != null ? pago.getReferencia() : "";
        // The UUID is used only when the CFD has a stamp with a non-empty UUID; otherwise it is
        // empty and the " UUID: " part of the description is left out.
        String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty() ? cfd.getTimbreFiscal().getUuid() : "";
        String observacionPoliza = cfd.getDescripcion();
        // With reference TR-15, a UUID, serie A and folio 100 this yields "TR-15 - <bundle text>
        // UUID: <uuid> Factura: A100". Serie and folio are joined with no separator, and a null
        // serie or folio contributes nothing.
        String descripcionPoliza = referencia2 + " - " + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA) + (!uuid.isEmpty() ? " UUID: " + uuid : "") + " Factura: " + (cfd.getSerie() != null ? cfd.getSerie() : "") + (cfd.getFolio() != null ? cfd.getFolio() : "");
        // The bank movement carries the full bank movement amount in the received currency, a zero
        // second amount, and the destination account's ledger account. Its origin is set to the
        // invoicing journal and the CFD id.
        MovimientoPolizaTO movimientoBanco = getMovimientoCuentaBasico(movimiento.getImporte(), new BigDecimal("0.00"), movimiento.getMoneda(), uuid, referencia2, cuentaPagoBanco.getIdCuentaContable(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_FACTURACION.getId(), cfd.getIdComprobante());
        // The complementary bank movement goes to the destination account's complementary ledger
        // account and can come back null; it is added only when present.
        MovimientoPolizaTO movimientoBancoComplementaria = getMovimientoBancoComplementaria(movimiento.getImporte(), new BigDecimal("0.00"), movimiento.getMoneda(), uuid, referencia2, fechaPago, cuentaPagoBanco.getIdCuentaContableC(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_FACTURACION.getId(), cfd.getIdComprobante());
        // The client side uses the payment amount, in the invoice currency, dated with the invoice
        // date and valued at the invoice-date rate. The complementary movement on the client's
        // complementary account gets the same figures.
        MovimientoPolizaTO movimientoCliente = getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), pago.getImporte(), BigDecimal.ZERO, pago.getImporte(), TipoPoliza.DIARIO_FACTURACION);
        MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), pago.getImporte(), BigDecimal.ZERO, pago.getImporte(), TipoPoliza.DIARIO_FACTURACION);
        // The IVA movements receive the payment amount, the pending balance passed in and the
        // invoice total, together with both invoice-currency rates.
        List<MovimientoPolizaTO> movimientosIVAS = getMovimientosIVACliente(cfd.getConceptos(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaPagoCfd, tipoCambioMonedaCfdFechaCreacionCfd, pago.getImporte(), saldoPendienteCfd, cfd.getTotal(), TipoPoliza.DIARIO_FACTURACION.getId(), cfd.getIdComprobante(), session);

        // The order of movements is kept: bank, bank complementary, IVA, client, client
        // complementary. The bank movement is always added, while the others are skipped when null
        // or empty.
        movimientos.add(movimientoBanco);
        if (movimientoBancoComplementaria != null) {
          movimientos.add(movimientoBancoComplementaria);
        }
        if (!generalUtils.listIsEmpty(movimientosIVAS)) {
          movimientos.addAll(movimientosIVAS);
        }
        if (movimientoCliente != null) {
          movimientos.add(movimientoCliente);
        }
        if (movimientoClienteComplementaria != null) {
          movimientos.add(movimientoClienteComplementaria);
        }
        // This loop only loads the tax definitions of every concept tax into the audit list; it
        // does not change the movements. Taxes that cannot be found are skipped.
        if (!generalUtils.listIsEmpty(cfd.getConceptos())) {
          for (ConceptoDTO concepto : cfd.getConceptos()) {
            if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
              for (ImpuestoConceptoDTO impuestoConcepto : concepto.getImpuestos()) {
                ImpuestoTO impuesto = getImpuesto(impuestoConcepto.getIdImpuesto(), session);
                if (impuesto != null) {
                  objetosAuditoria.add(impuesto);
                }
              }
            }
          }
        }
        objetosAuditoria.add(descripcionPoliza);
        objetosAuditoria.add(observacionPoliza);
        objetosAuditoria.add(movimientos);
        objetosAuditoria.add(fechaPago);

        PolizaContableBLImp polizaBL = new PolizaContableBLImp();
        // The posting result replaces the default result. The audit request below is still built
        // and sent whatever that result is.
        resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, fechaPago, getIdTipoPoliza(TipoPolizaClave.INGRESO, session), configuracion, session);
        RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
        requestAudPoliza.setIdCfd(cfd.getIdComprobante());
        requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
        requestAudPoliza.setTipoFiltroImportacion(TipoCFD.CLIENTE.getTipo());
        requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.CLIENTE.getTipo());

        String json = "";
        ObjectMapper mapper = new ObjectMapper();
        // The CFDI XML date format and the Java time module let the LocalDate and LocalDateTime
        // values in the audit list serialize. If serialization fails it is only logged, json stays
        // empty, and the request goes out without an object.
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
        try {
          json = mapper.writeValueAsString(objetosAuditoria);
        } catch (Exception e) {
          logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
        }
        if (!json.equals("")) {
          requestAudPoliza.setObjeto(json);
        }
        generaAuditoriaPoliza(requestAudPoliza, session);
      }
    } catch (Exception e) {
      // Any failure, including a null CFD from getCfd, ends here with resultado 0 and the
      // exception text. The log shows the CFD only when it had already been loaded.
      resultado.setResultado(0);
      resultado.setMensaje(e.getMessage());
      logger.error(e + " - Error en PolizaPagoBlImp - " + vo.toString() + " - cfd: " + (cfd != null ? cfd.toString() : ""), e);
    }

    return resultado;
  }

  /**
   * Posts an invoice as fully paid on its own date, using its total for every amount. Before that,
   * it looks for an earlier client-journal INGRESO entry for this CFD on the invoice date and
   * cancels only the first one found. That lookup and cancellation run even when the voucher turns
   * out not to be a factura. Exceptions give resultado 0 with their message.
   */
  public ResultadoWS generaPolizaContableCliente(Integer idCfd, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    resultado.setResultado(1);
    resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

    CfdTO cfd = null;
    try {
      ComprobanteGetter getter = new ComprobanteGetter();
      cfd = getter.getCfdSinComplementosByIdCfd(idCfd, session);

      ArrayList<PolizaTO> polizasPagos = null;

      PolizaBLImp polizaBl = new PolizaBLImp();
      polizasPagos = polizaBl.getPolizasParaCancelacionPagos(TipoPoliza.DIARIO_CLIENTES.getId(), idCfd, cfd.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.INGRESO, session), session);
      if (!generalUtils.listIsEmpty(polizasPagos)) {
        PolizaTO poliza = polizasPagos.get(0);
        cancelarPoliza(poliza, session);
      }

      if (isFactura(cfd.getIdTipoComprobante())) {
        ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
        // The payment date equals the invoice date here, so the three rates below are all taken
        // for the same date and currency.
        LocalDate fechaPago = cfd.getFecha().toLocalDate();
        ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
        asignarCuentasContablesCliente(cliente, cfd.getMoneda());
        BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambio(fechaPago, cfd.getMoneda());
        BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());
        BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambio(fechaPago, cfd.getMoneda());

        CuentaPagoBLImp cuentaPagoBL = new CuentaPagoBLImp();
        // The bank side uses the company's default payment account in the invoice currency, and
        // falls back to the generic company account for that currency when there is none.
        CuentaPagoTO cuentaPagoBanco = cuentaPagoBL.getCuentaPredeterminada(session.getIdEmpresa(), TipoCuentaPago.EMPRESA, 0, cfd.getMoneda().getidMoneda(), session);
        if (cuentaPagoBanco == null) {
          cuentaPagoBanco = cuentaPagoBL.getCuentaGenericaEmpresa(Moneda.fromTO(cfd.getMoneda()), session);
        }

        String configuracion = getParametroTipoFolio(session);

        // The folio-serie is the reference here. It becomes a prefix followed by "-" with no
        // spaces, and only when non-empty.
        String referencia2 = cfd.getFolioSerie();
        String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty() ? cfd.getTimbreFiscal().getUuid() : "";
        String observacionPoliza = cfd.getDescripcion();
        String descripcionPoliza = (referencia2 != null && referencia2.length() > 0 ? (referencia2 + "-") : "") + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA) + (!uuid.isEmpty() ? " UUID: " + uuid : "") + " Factura: " + (cfd.getSerie() != null ? cfd.getSerie() : "") + (cfd.getFolio() != null ? cfd.getFolio() : "");
        MovimientoPolizaTO movimientoBanco = getMovimientoCuentaBasico(cfd.getTotal(), new BigDecimal("0.00"), Moneda.fromTO(cfd.getMoneda()), uuid, referencia2, cuentaPagoBanco.getIdCuentaContable(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_CLIENTES.getId(), cfd.getIdComprobante());
        MovimientoPolizaTO movimientoBancoComplementaria = getMovimientoBancoComplementaria(cfd.getTotal(), new BigDecimal("0.00"), Moneda.fromTO(cfd.getMoneda()), uuid, referencia2, fechaPago, cuentaPagoBanco.getIdCuentaContableC(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_CLIENTES.getId(), cfd.getIdComprobante());
        MovimientoPolizaTO movimientoCliente = getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), cfd.getTotal(), BigDecimal.ZERO, cfd.getTotal(), TipoPoliza.DIARIO_CLIENTES);
        MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), cfd.getTotal(), BigDecimal.ZERO, cfd.getTotal(), TipoPoliza.DIARIO_CLIENTES);
        // The invoice total is passed as the payment amount, the pending balance and the total
        // alike, which describes a payment that settles the whole invoice.
        ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<MovimientoPolizaTO>(getMovimientosIVACliente(cfd.getConceptos(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaPagoCfd, tipoCambioMonedaCfdFechaCreacionCfd, cfd.getTotal(), cfd.getTotal(), cfd.getTotal(), TipoPoliza.DIARIO_CLIENTES.getId(), idCfd, session));

        movimientos.add(movimientoBanco);
        if (movimientoBancoComplementaria != null) {
          movimientos.add(movimientoBancoComplementaria);
        }
        if (!generalUtils.listIsEmpty(movimientosIVAS)) {
          movimientos.addAll(movimientosIVAS);
        }
        if (movimientoCliente != null) {
          movimientos.add(movimientoCliente);
        }
        if (movimientoClienteComplementaria != null) {
          movimientos.add(movimientoClienteComplementaria);
        }

        PolizaContableBLImp polizaBL = new PolizaContableBLImp();

        // This call passes false for the extra flag, while the advance and payment-complement
        // paths pass true.
        resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, fechaPago, getIdTipoPoliza(TipoPolizaClave.INGRESO, session), configuracion, false, session);
      }
    } catch (Exception e) {
      resultado.setResultado(0);
      resultado.setMensaje(e.getMessage());
      logger.error(e + " - Error en PolizaPagoClienteBlImp - cfd: " + (cfd != null ? cfd.toString() : ""), e);
    }

    return resultado;
  }

  /**
   * Posts one related-document line of a customer payment complement. The invoice comes from the
   * imported customer CFD tables, and the amounts come from pagoDocumento. Any earlier
   * client-journal INGRESO entry for the CFD on the payment date is cancelled first, whatever the
   * voucher type. Exceptions give resultado 0 with their message.
   */
  public ResultadoWS generaPolizaContableCfdPagoCliente(Integer idCfd, LocalDateTime fechaPago, MonedaTO monedaPago, String pagoUUID, DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    resultado.setResultado(1);
    resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

    CfdImportacionTO cfd = null;
    try {

      CfdClienteBLImp cfdBL = new CfdClienteBLImp();
      CfdImpuestoClienteBLImp impuestoBL = new CfdImpuestoClienteBLImp();

      CfdClienteTO cfdCliente = cfdBL.getById(idCfd, session);
      // A CfdImportacionTO is assembled from the stored customer CFD so the shared description and
      // movement code can read serie, folio, currency, client, date and totals from it.
      cfd = new CfdImportacionTO();
      cfd.setSerie(cfdCliente.getSerie());
      cfd.setFolio(cfdCliente.getFolio());
      cfd.setIdTipoComprobante(cfdCliente.getIdTipoComprobante());

      cfd.setTimbreFiscal(new CfdiTimbradoTO());
      // The stamp carries the payment complement's UUID, not the invoice's, so the description and
      // every movement reference point to the payment.
      cfd.getTimbreFiscal().setUuid(pagoUUID);

      cfd.setMoneda(new MonedaTO(cfdCliente.getIdMoneda(), cfdCliente.getMoneda()));
      cfd.setIdCliente(cfdCliente.getIdCliente());
      cfd.setIdComprobante(cfdCliente.getIdCfd());
      cfd.setFecha(cfdCliente.getFecha());
      cfd.setSubtotal(cfdCliente.getSubtotal());
      cfd.setTotal(cfdCliente.getTotal());
      cfd.setDescuentoTotal(cfdCliente.getDescuento());

      // Each stored tax row becomes a CfdImpuestoTO with its type, amount and rate. A null amount
      // becomes zero, and a null list leaves the taxes untouched.
      ArrayList<CfdImpuestoClienteTO> items = impuestoBL.getByIdCfd(idCfd, session);

      if (items != null) {

        CfdImpuestoTO impuesto = null;

        for (CfdImpuestoClienteTO item : items) {

          impuesto = new CfdImpuestoTO();
          impuesto.setTipoImpuesto(TipoImpuesto.getById(item.getIdTipoImpuesto()));
          impuesto.setImporte(item.getImporte());
          impuesto.setTasa(item.getTasa());

          if (impuesto.getImporte() == null) {
            impuesto.setImporte(BigDecimal.ZERO);
          }

          cfd.getImpuestos().add(impuesto);
        }
      }

      ArrayList<PolizaTO> polizasPagos = null;
      // A null payment date throws here, before any cancellation, and ends as resultado 0.
      LocalDateTime fechaEmisionPago = LocalDateTime.from(fechaPago);

      PolizaBLImp polizaBl = new PolizaBLImp();
      polizasPagos = polizaBl.getPolizasParaCancelacionPagos(TipoPoliza.DIARIO_CLIENTES.getId(), idCfd, fechaEmisionPago.toLocalDate(), getIdTipoPoliza(TipoPolizaClave.INGRESO, session), session);
      if (!generalUtils.listIsEmpty(polizasPagos)) {
        PolizaTO poliza = polizasPagos.get(0);
        cancelarPoliza(poliza, session);
      }

      if (isFactura(cfd.getIdTipoComprobante())) {
        ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
        ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
        asignarCuentasContablesCliente(cliente, cfd.getMoneda());
        // The bank rate and the "invoice currency at payment date" rate are both taken for the
        // payment currency on the payment date, so they match. Only the invoice-date rate uses the
        // invoice currency.
        BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambio(fechaPago.toLocalDate(), Moneda.fromTO(monedaPago));
        BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), Moneda.fromTO(cfd.getMoneda()));
        BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambio(fechaPago.toLocalDate(), Moneda.fromTO(monedaPago));

        CuentaPagoBLImp cuentaPagoBL = new CuentaPagoBLImp();
        // The bank account is the company's default account in the payment currency, falling back
        // to the generic company account for that currency.
        CuentaPagoTO cuentaPagoBanco = cuentaPagoBL.getCuentaPredeterminada(session.getIdEmpresa(), TipoCuentaPago.EMPRESA, 0, monedaPago.getidMoneda(), session);
        if (cuentaPagoBanco == null) {
          cuentaPagoBanco = cuentaPagoBL.getCuentaGenericaEmpresa(Moneda.fromTO(monedaPago), session);
        }

        String configuracion = getParametroTipoFolio(session);

        String referencia2 = cfd.getFolioSerie();
        String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty() ? cfd.getTimbreFiscal().getUuid() : "";
        String observacionPoliza = cfd.getDescripcion();
        String descripcionPoliza = (referencia2 != null && referencia2.length() > 0 ? (referencia2 + "-") : "") + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA) + (!uuid.isEmpty() ? " UUID: " + uuid : "") + " Factura: " + (cfd.getSerie() != null ? cfd.getSerie() : "") + (cfd.getFolio() != null ? cfd.getFolio() : "");

        // Every amount is the complement's paid amount (ImpPagado), in the payment currency.
        MovimientoPolizaTO movimientoBanco = getMovimientoCuentaBasico(pagoDocumento.getImpPagado(), new BigDecimal("0.00"), Moneda.fromTO(monedaPago), uuid, referencia2, cuentaPagoBanco.getIdCuentaContable(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_CLIENTES.getId(), cfd.getIdComprobante());
        MovimientoPolizaTO movimientoBancoComplementaria = getMovimientoBancoComplementaria(pagoDocumento.getImpPagado(), new BigDecimal("0.00"), Moneda.fromTO(monedaPago), uuid, referencia2, fechaPago.toLocalDate(), cuentaPagoBanco.getIdCuentaContableC(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_CLIENTES.getId(), cfd.getIdComprobante());
        // The client movement is in the payment currency and dated with the payment date. The
        // complementary client movement uses the invoice currency. Both use the invoice-date rate.
        MovimientoPolizaTO movimientoCliente = getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, monedaPago, tipoCambioMonedaCfdFechaCreacionCfd, fechaPago, pagoDocumento.getImpPagado(), new BigDecimal(0), pagoDocumento.getImpPagado(), TipoPoliza.DIARIO_CLIENTES);
        MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, fechaPago, pagoDocumento.getImpPagado(), BigDecimal.ZERO, pagoDocumento.getImpPagado(), TipoPoliza.DIARIO_CLIENTES);

        // The IVA movements come from the stored tax rows. They receive the paid amount, the
        // remaining balance (ImpSaldoInsoluto) and the previous balance (ImpSaldoAnt) from the
        // complement.
        ArrayList<MovimientoPolizaTO> movimientosIVAS = getMovimientosIVALector(cfd.getImpuestos(), uuid, monedaPago, tipoCambioMonedaCfdFechaPagoCfd, tipoCambioMonedaCfdFechaCreacionCfd, pagoDocumento.getImpPagado(), pagoDocumento.getImpSaldoInsoluto(), pagoDocumento.getImpSaldoAnt(), TipoPoliza.DIARIO_CLIENTES.getId(), idCfd, session);

        movimientos.add(movimientoBanco);
        if (movimientoBancoComplementaria != null) {
          movimientos.add(movimientoBancoComplementaria);
        }
        if (!generalUtils.listIsEmpty(movimientosIVAS)) {
          movimientos.addAll(movimientosIVAS);
        }
        if (movimientoCliente != null) {
          movimientos.add(movimientoCliente);
        }
        if (movimientoClienteComplementaria != null) {
          movimientos.add(movimientoClienteComplementaria);
        }

        PolizaContableBLImp polizaBL = new PolizaContableBLImp();

        resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, fechaPago.toLocalDate(), getIdTipoPoliza(TipoPolizaClave.INGRESO, session), configuracion, true, session);
      }
    } catch (Exception e) {
      resultado.setResultado(0);
      resultado.setMensaje(e.getMessage());
      logger.error(e + " - Error en PolizaPagoClienteBlImp - cfd: " + (cfd != null ? cfd.toString() : ""), e);
    }

    return resultado;
  }

  /**
   * Undoes the entry of one payment and returns INFO_POLIZA_CANCELADA with resultado 1 unless
   * something fails. A payment that was part of a multiple payment shares one entry with the
   * others, so that entry is deleted and rebuilt from the bank movement reduced by this payment. A
   * single payment has its own entry located and cancelled.
   */
  private ResultadoWS cancelacionPolizaPago(PagoVO vo, DocumentoSimpleVO cfd, Integer idCfd, boolean enableTransaction, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    resultado.setResultado(1);
    resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_CANCELADA));

    if (isFactura(cfd.getIdTipoComprobante())) {
      try {

        PagoTO pago = vo.getPago();
        PolizaBLImp polizaBl = new PolizaBLImp();
        MovimientoBLImp movimientoBl = new MovimientoBLImp();
        PolizaTO poliza = null;

        if (vo.isPagoMultiple()) {

          // Both the multiple-payment id and the bank movement id must be positive; otherwise only
          // an error is logged and the default success result is returned.
          if (pago.getIdPagosMultiples() != null && pago.getIdPagosMultiples() > 0 && pago.getIdMovimientoCuenta() != null && pago.getIdMovimientoCuenta() > 0) {
            PagosMultiplesBL pagoMultipleBl = new PagosMultiplesBLImp();
            PagosMultiplesTO pagoMultiple = pagoMultipleBl.getPagosMultiplesById(pago.getIdPagosMultiples(), session);
            if (pagoMultiple.getIdPoliza() != null && pagoMultiple.getIdPoliza() > 0) {
              poliza = polizaBl.getById(pagoMultiple.getIdPoliza(), session);

              if (poliza != null) {

                // A processed entry is first marked not processed and run through procesar; if
                // that fails, its result is returned and nothing is deleted.
                if (poliza.getProcesado() != null && poliza.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
                  poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
                  ResultadoWS resultadoDesprocesar = polizaBl.procesar(poliza, session);
                  if (resultadoDesprocesar.getResultado() == 0) {
                    return resultadoDesprocesar;
                  }
                }

                // The old entry is deleted before regeneration, so if a later step fails or no
                // payments remain, the multiple payment is left with no entry.
                polizaBl.delete(poliza, session);

                // regeneramos la poliza pero con el resto de los pagos que se encuentren en el detallado pago múltiple

                MovimientoCuentaBL movimientoCuentaBl = new MovimientoCuentaBLImp();
                MovimientoCuentaTO movimiento = movimientoCuentaBl.getById(pago.getIdMovimientoCuenta(), session);

                CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
                CuentaPagoTO destino = cuentaPagoBl.getById(movimiento.getIdCuentaPagoDestino(), session);

                // importeReal is this payment's share expressed in the bank account's currency.
                // With equal currencies it is the payment amount as is.
                Integer idMonedaPago = vo.getPago().getIdMonedaPago();
                BigDecimal importeReal = new BigDecimal("0.0");
                if (movimiento.getMoneda().getId() == idMonedaPago) {
                  importeReal = pago.getImporte();
                } else {
                  // conversion con el tc obtenido en el cobro para calcular cual es el monto usado en la cuenta bancaria
                  if (Moneda.PESO_MEXICANO.getId() == idMonedaPago && Moneda.DOLAR_ESTADOUNIDENSE == destino.getMoneda()) {
                    try {
                      importeReal = pago.getImporte().divide(pago.getTipoCambio());
                    } catch (ArithmeticException ae) {
                      importeReal = new BigDecimal((pago.getImporte().doubleValue() / pago.getTipoCambio().doubleValue()));
                    }
                  } else // conversion con el tc obtenido en el cobro para calcular cual es el monto usado en la cuenta bancaria
                  if (Moneda.DOLAR_ESTADOUNIDENSE.getId() == idMonedaPago && Moneda.PESO_MEXICANO == destino.getMoneda()) {
                    // A dollar payment into a peso account is multiplied: 100 USD at 18 gives 1800
                    // MXN. Any other currency pair is also multiplied by the rate.
                    importeReal = pago.getImporte().multiply(pago.getTipoCambio());
                  } else {
                    importeReal = (pago.getImporte().multiply(pago.getTipoCambio()));
                  }
                }

                // The bank movement copy is reduced by this payment's share, so the rebuilt entry
                // posts only what remains. For example, 5000 less 1800 leaves 3200.
                movimiento.setImporte(movimiento.getImporte().subtract(importeReal));

                PagoBL pagoBl = new PagoBLImp();
                // The payments linked to the multiple payment are wrapped as PagoVO and passed,
                // with the reduced movement, to the multiple-payment entry builder.
                List<PagoTO> pagos = pagoBl.getPagosByPagosMultiples(pagoMultiple.getIdPagosMultiples(), session);

                if (pagos != null && !generalUtils.listIsEmpty(pagos)) {

                  ArrayList<PagoVO> pagosVo = new ArrayList<PagoVO>();
                  for (PagoTO pagoTo : pagos) {
                    pagosVo.add(new PagoVO(pagoTo));
                  }

                  PagoMultipleVO pagoMultipleVO = new PagoMultipleVO();
                  pagoMultipleVO.setPagoMultiple(pagoMultiple);
                  pagoMultipleVO.setMovimiento(movimiento);
                  pagoMultipleVO.setPagos(pagosVo);

                  PolizaPagoMultipleClienteBLImp pagoMultiplePolizBl = new PolizaPagoMultipleClienteBLImp();
                  resultado = pagoMultiplePolizBl.generaPolizaContable(pagoMultipleVO, enableTransaction, session);

                  // The result's valor is taken as the new entry id. Only when it is positive is
                  // the multiple payment relinked to it and its amount reduced by the same share,
                  // and the update result is what gets returned.
                  if (resultado.getValor() > 0) {
                    pagoMultiple.setIdPoliza(resultado.getValor());
                    pagoMultiple.setMonto(pagoMultiple.getMonto().subtract(importeReal));

                    resultado = pagoMultipleBl.updatePagosMultiples(pagoMultiple, session);
                  }
                } else {
                  // With no payments left nothing is rebuilt; the old entry is already deleted and
                  // the result stays the default success.
                  logger.debug("No se encontraron más pagos para poder regenerar la póliza del pago múltiple: " + pagoMultiple.toString());
                }
              } else {
                logger.debug("No se puede regenerar la póliza del pago múltiple porque no existe la póliza de creación del pago múltiple original: " + pagoMultiple.toString());
              }
            } else {
              logger.debug("No se puede regenerar la póliza del pago múltiple porque no existe la póliza de creación del pago múltiple original: " + pagoMultiple.toString());
            }
          } else {
            logger.error("No es posible regenerar la póliza de la cancelación del pago múltiple: " + pago.toString() + " debido a que no se encuentra el movimiento de cuenta del pago");
          }
        } else {
          ArrayList<PolizaTO> polizasPagos = null;
          // A single payment's entry is searched in the invoicing journal for this CFD on the
          // payment's date.
          polizasPagos = polizaBl.getPolizasParaCancelacionPagos(TipoPoliza.DIARIO_FACTURACION.getId(), idCfd, pago.getFecha(), getIdTipoPoliza(TipoPolizaClave.INGRESO, session), session);

          if (!generalUtils.listIsEmpty(polizasPagos)) {
            // One match is cancelled directly. With several matches, the first entry whose first
            // movement's charge equals the payment amount is chosen; compareTo ignores scale, so
            // 100.0 matches 100.00.
            if (polizasPagos.size() == 1) {
              poliza = polizasPagos.get(0);
              cancelarPoliza(poliza, session);
            } else {
              for (PolizaTO pp : polizasPagos) {

                ArrayList<MovimientoPolizaTO> movimientos = movimientoBl.getMovimientosByIdPoliza(pp.getIdPoliza(), session);
                if (!generalUtils.listIsEmpty(movimientos)) {

                  MovimientoPolizaTO primerMovimiento = movimientos.get(0);
                  if (primerMovimiento.getMovimiento().getCargo().compareTo(pago.getImporte()) == 0) {
                    poliza = pp;
                    break;
                  }
                }
              }

              if (poliza != null) {
                cancelarPoliza(poliza, session);
              } else {
                // When no entry matches, the error is only logged and the result stays resultado 1
                // with the cancelled message.
                logger.error("No se pudo obtener ninguna póliza para cancelar el pago (cliente). Cfd: " + cfd.getIdTipoComprobante());
              }
            }
          } else {
            logger.error("No se pudo obtener ninguna póliza para cancelar el pago (cliente). Cfd: " + cfd.getIdTipoComprobante());
            // The message changes here but resultado stays 1.
            resultado.setMensaje("No se pudo cancelar la póliza del pago (cliente)");
          }
        }
      } catch (Exception e) {
        // Failures return the generic cancellation error from the bundle rather than the
        // exception's text; the exception itself is logged.
        resultado.setResultado(0);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_POLIZA_CANCELADA));
        logger.error(e.getMessage(), e);
      }
    } else {
      logger.debug("No se pudo generar póliza de cancelación del cobro " + vo.getPago().toString() + " del comprobante: " + cfd.toString() + " porque no es una factura. - TipoComprobante: " + cfd.getIdTipoComprobante());
      // A non-factura is not an error: resultado stays 1 and only the message explains that no
      // entry is produced.
      resultado.setMensaje("No está permitido generar pólizas para el equema " + cfd.getIdTipoComprobante());
    }

    return resultado;
  }

  /**
   * Posts an advance-payment application. The client's advance account is charged and the client
   * account is credited through getMovimientoCliente, all dated with the movement date. If either
   * account cannot be obtained, resultado is 0. An exception is logged and also gives resultado 0
   * with the exception message.
   */
  private ResultadoWS polizaPagoConAnticipoCliente(PagoVO vo, CfdTO cfd, DocumentoSimpleVO doc, Integer idCfd, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    resultado.setResultado(1);
    resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
    ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();

    // These two calls sit outside the try, so their exceptions propagate to the caller; from
    // generaPolizaContable they land in its catch and give resultado 0.
    ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
    asignarCuentasContablesCliente(cliente, cfd.getMoneda());

    try {
      Integer idCuentaContableAnticipo = 0;
      Integer idCuentaContableCliente = 0;

      MovimientoCuentaTO movimiento = vo.getMovimiento();
      PagoTO pago = vo.getPago();
      // Only the invoice-date rate is computed here; it values both the advance movement and the
      // client movements.
      BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());

      String configuracion = getParametroTipoFolio(session);

      String referencia2 = pago.getReferencia();
      String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty() ? cfd.getTimbreFiscal().getUuid() : "";
      String observacionPoliza = cfd.getDescripcion();
      String descripcionPoliza = referencia2 + " - " + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA) + (!uuid.isEmpty() ? " UUID: " + uuid : "") + " Factura: " + (cfd.getSerie() != null ? cfd.getSerie() : "") + (cfd.getFolio() != null ? cfd.getFolio() : "");

      idCuentaContableCliente = cliente.getIdCuenta();
      // If the client has no ledger account, one is generated. The account is in dollars when the
      // RFC matches the generic foreign-sale RFC, and in pesos otherwise. The new id is used for
      // the check below and is passed to getMovimientoCliente.
      if (idCuentaContableCliente == null || idCuentaContableCliente <= 0) {

        ClienteEdicionVO ce = new ClienteEdicionVO();
        ce.setIdCliente(cliente.getIdCliente());
        ce.setIdCuenta(cliente.getIdCuenta());
        ce.setRfc(cliente.getRfc());
        ce.setRazonSocial(cliente.getRazonSocial());

        ClienteBL clienteBl = new ClienteBLImp();
        CuentaContableTO cuentaContableCliente = clienteBl.generarCuentaContableCliente(ce, cliente.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString()) ? Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(), session);
        if (cuentaContableCliente != null) {
          idCuentaContableCliente = cuentaContableCliente.getIdCuenta();
        }
      }

      // The advance account comes from the national client-advance special account, located by its
      // bundle name. insertAutomatico is then called with the client's business name, and its
      // valor is read as the account id. A result of 0 or less leaves the id at 0, which sends the
      // flow to the error branch below.
      CuentaEspecialTO filtro = new CuentaEspecialTO();
      filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_ANTICIPO_CLIENTE_NACIONAL));

      CuentaEspecialBLImp cuentaContableEspecialBl = new CuentaEspecialBLImp();
      CuentaEspecialTO cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);

      CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();
      ResultadoWS res = cuentaContableBl.insertAutomatico(cEspecial, cliente.getRazonSocial(), true, session);
      if (res.getResultado() > 0) {
        idCuentaContableAnticipo = res.getValor();
      }

      if (idCuentaContableAnticipo != null && idCuentaContableAnticipo > 0 && idCuentaContableCliente != null && idCuentaContableCliente > 0) {
        // The advance movement is built by hand as a new row (id 0). It carries the bank
        // movement's currency, the invoice-date rate and the payment amount as charge with zero
        // credit, and it records the client journal and this CFD as its origin.
        MovimientoPolizaTO movimientoAnticipoCliente = new MovimientoPolizaTO();
        movimientoAnticipoCliente.getMovimiento().setIdMovimiento(0);
        movimientoAnticipoCliente.getMovimiento().setIdCuenta(idCuentaContableAnticipo);
        movimientoAnticipoCliente.getMovimiento().setReferencia(uuid);
        movimientoAnticipoCliente.getMovimiento().setReferencia2(referencia2);
        movimientoAnticipoCliente.getMovimiento().setIdMoneda(movimiento.getMoneda().getId());
        movimientoAnticipoCliente.getMovimiento().setTipoCambio(tipoCambioMonedaCfdFechaCreacionCfd);
        movimientoAnticipoCliente.getMovimiento().setCargo(vo.getPago().getImporte());
        movimientoAnticipoCliente.getMovimiento().setAbono(new BigDecimal("0.00"));
        movimientoAnticipoCliente.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_CLIENTES.getId());
        movimientoAnticipoCliente.getMovimiento().setIdOrigen(idCfd);

        // The client movement uses the possibly newly generated ledger account id, while the
        // complementary movement still uses the client's stored complementary account.
        MovimientoPolizaTO movimientoCliente = getMovimientoCliente(idCuentaContableCliente, cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), vo.getPago().getImporte(), BigDecimal.ZERO, vo.getPago().getImporte(), TipoPoliza.DIARIO_CLIENTES);
        MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), vo.getPago().getImporte(), BigDecimal.ZERO, vo.getPago().getImporte(), TipoPoliza.DIARIO_CLIENTES);

        if (movimientoAnticipoCliente != null) {
          movimientos.add(movimientoAnticipoCliente);
        }
        if (movimientoCliente != null) {
          movimientos.add(movimientoCliente);
        }
        if (movimientoClienteComplementaria != null) {
          movimientos.add(movimientoClienteComplementaria);
        }

        PolizaContableBLImp polizaContableBl = new PolizaContableBLImp();
        // The flag passed here is true, as in the payment-complement path.
        resultado = polizaContableBl.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, movimiento.getFecha().toLocalDate(), getIdTipoPoliza(TipoPolizaClave.INGRESO, session), configuracion, true, session);
      } else {
        resultado.setMensaje("No se pudieron obtener las cuentas contable del cliente y de anticipo");
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      resultado.setResultado(0);
      resultado.setMensaje(e.getMessage());
      logger.error("Error al generar la póliza de pago con anticipo de " + cliente.getRazonSocial() + " - vo: " + vo.toString());
      logger.error(e.getMessage(), e);
    }

    return resultado;
  }

  /**
   * Builds the same movements as the normal path of generaPolizaContable, but returns them without
   * posting or auditing. A non-factura gives an empty list. Every failure is swallowed, and since
   * the list is only filled after all lookups, a failure normally also yields an empty list.
   */
  public ArrayList<MovimientoPolizaTO> generaMovimientosPolizaContable(PagoVO vo, BigDecimal saldoPendienteCfd, DBSessionTO session) {

    ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
    CfdTO cfd = null;
    try {
      PagoTO pago;
      pago = vo.getPago();
      DocumentoBLImp documentoBl = new DocumentoBLImp();
      DocumentoSimpleVO doc = documentoBl.getDocumentoSimpleVO(pago.getIdDocumento(), session);
      cfd = getCfd(pago.getIdDocumento(), session);

      if (isFactura(doc.getIdTipoComprobante())) {

        MovimientoCuentaTO movimiento = vo.getMovimiento();
        // The missing-movement exception is swallowed like any other, so the caller only sees an
        // empty list.
        if (movimiento == null) {
          throw new Exception("No se puede regenerar la póliza del pago de " + vo.getPago().getFecha() + " por la cantidad de " + vo.getPago().getImporte() + ". \n Por favor elimine el pago, genérelo nuevamente y reintente.");
        }
        LocalDate fechaPago = movimiento.getFecha().toLocalDate();
        ClienteEdicionVO cliente = getCliente(cfd.getIdCliente(), session);
        asignarCuentasContablesCliente(cliente, cfd.getMoneda());
        BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambio(fechaPago, movimiento.getMoneda());
        BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());
        BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambio(fechaPago, cfd.getMoneda());

        CuentaPagoTO cuentaPagoBanco = getCuentaPago(movimiento.getIdCuentaPagoDestino(), session);

        String configuracion = getParametroTipoFolio(session);

        String referencia2 = pago.getReferencia() != null ? pago.getReferencia() : "";
        String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty() ? cfd.getTimbreFiscal().getUuid() : "";
        String observacionPoliza = cfd.getDescripcion();
        String descripcionPoliza = referencia2 + " - " + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA) + (!uuid.isEmpty() ? " UUID: " + uuid : "") + " Factura: " + (cfd.getSerie() != null ? cfd.getSerie() : "") + (cfd.getFolio() != null ? cfd.getFolio() : "");

        MovimientoPolizaTO movimientoBanco = getMovimientoCuentaBasico(movimiento.getImporte(), new BigDecimal("0.00"), movimiento.getMoneda(), uuid, referencia2, cuentaPagoBanco.getIdCuentaContable(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_FACTURACION.getId(), cfd.getIdComprobante());
        MovimientoPolizaTO movimientoBancoComplementaria = getMovimientoBancoComplementaria(movimiento.getImporte(), new BigDecimal("0.00"), movimiento.getMoneda(), uuid, referencia2, fechaPago, cuentaPagoBanco.getIdCuentaContableC(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_FACTURACION.getId(), cfd.getIdComprobante());
        MovimientoPolizaTO movimientoCliente = getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), pago.getImporte(), BigDecimal.ZERO, pago.getImporte(), TipoPoliza.DIARIO_FACTURACION);
        MovimientoPolizaTO movimientoClienteComplementaria = getMovimientoClienteComplementaria(cliente.getIdCuentaC(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), pago.getImporte(), BigDecimal.ZERO, pago.getImporte(), TipoPoliza.DIARIO_FACTURACION);
        List<MovimientoPolizaTO> movimientosIVAS = getMovimientosIVACliente(cfd.getConceptos(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaPagoCfd, tipoCambioMonedaCfdFechaCreacionCfd, pago.getImporte(), saldoPendienteCfd, cfd.getTotal(), TipoPoliza.DIARIO_FACTURACION.getId(), cfd.getIdComprobante(), session);

        // The order matches the posting path: bank, bank complementary, IVA, client, client
        // complementary.
        movimientos.add(movimientoBanco);
        if (movimientoBancoComplementaria != null) {
          movimientos.add(movimientoBancoComplementaria);
        }
        if (!generalUtils.listIsEmpty(movimientosIVAS)) {
          movimientos.addAll(movimientosIVAS);
        }
        if (movimientoCliente != null) {
          movimientos.add(movimientoCliente);
        }
        if (movimientoClienteComplementaria != null) {
          movimientos.add(movimientoClienteComplementaria);
        }
      }
    } catch (Exception e) {
    }
    return movimientos;
  }

  /**
   * Posts one entry that merges the given movements by ledger account id, under a fixed
   * description and the INGRESO type. The first movement seen for an account becomes the
   * accumulator and is changed in place, so the caller's object ends up holding the sums. Movement
   * order in the entry follows HashMap iteration, not the input order. Only the posting call is
   * inside the try.
   */
  public ResultadoWS generaPolizaContablePUE(LocalDate fecha, String observaciones, List<MovimientoPolizaTO> movimientos, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
    String configuracion = getParametroTipoFolio(session);
    Map<Integer, MovimientoPolizaTO> movimientosConsolidados = new HashMap<Integer, MovimientoPolizaTO>();
    for (MovimientoPolizaTO mov : movimientos) {
      if (!movimientosConsolidados.containsKey(mov.getMovimiento().getIdCuenta())) {
        movimientosConsolidados.put(mov.getMovimiento().getIdCuenta(), mov);
      } else {
        // Charges and credits are added to the accumulator: two movements on the same account with
        // charges 100 and 50 become one movement with charge 150.
        MovimientoPolizaTO movimientoC = movimientosConsolidados.get(mov.getMovimiento().getIdCuenta());
        movimientoC.getMovimiento().setCargo(movimientoC.getMovimiento().getCargo().add(mov.getMovimiento().getCargo()));
        movimientoC.getMovimiento().setAbono(movimientoC.getMovimiento().getAbono().add(mov.getMovimiento().getAbono()));
        // The merged movement's single voucher and its voucher list are both appended to the
        // accumulator's list, which is created on first need. The accumulator's own single voucher
        // field is left as it was.
        if (mov.getComprobante() != null) {
          if (movimientoC.getComprobantes() == null) {
            movimientoC.setComprobantes(new ArrayList<>());
          }
          movimientoC.getComprobantes().add(mov.getComprobante());
        }
        if (mov.getComprobantes() != null && mov.getComprobantes().size() > 0) {
          if (movimientoC.getComprobantes() == null) {
            movimientoC.setComprobantes(new ArrayList<>());
          }
          movimientoC.getComprobantes().addAll(mov.getComprobantes());
        }
      }
    }
    try {
      PolizaContableBLImp polizaBL = new PolizaContableBLImp();
      // The merged values are copied into an ArrayList because that is the list type the posting
      // call takes.
      resultado = polizaBL.generaPolizaContable(
              "Poliza consolidada pago PUE",
              observaciones,
              new ArrayList<MovimientoPolizaTO>(movimientosConsolidados.values().stream().collect(Collectors.toList())),
              fecha, getIdTipoPoliza(TipoPolizaClave.INGRESO, session),
              configuracion, session);
    } catch (Exception e) {
      resultado.setResultado(0);
      resultado.setMensaje(e.getMessage());
    }
    return resultado;
  }
}
