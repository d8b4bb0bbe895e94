/*
 * Builds and posts an income journal entry for one bank receipt that settles several customer
 * invoices. generaPolizaContable loads the customer, the receiving bank account and each invoice,
 * then creates bank lines in the received currency and, per invoice, customer and IVA lines. It
 * merges them in a fixed order, joins the invoice identifiers into the entry's observation and
 * hands everything to PolizaContableBLImp. The result starts as success, is replaced by the
 * posting result, and is flagged 0 with the exception message if any step throws.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaPagoMultipleClienteBLImp extends PolizaAbstract {

    private static final Logger logger = LoggerFactory.getLogger(PolizaPagoMultipleClienteBLImp.class);

    public ResultadoWS generaPolizaContable(PagoMultipleVO vo, boolean enableTransaction, DBSessionTO session) {
        // Preset success; if an exception occurs before posting, the catch block keeps this object
        // but sets it to 0.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
        try {
            ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();

            MovimientoCuentaTO movimiento = vo.getMovimiento();
            PagosMultiplesTO pagoMultiple = vo.getPagoMultiple();
            LocalDate fechaPago = movimiento.getFecha().toLocalDate();

            ClienteEdicionVO cliente = getCliente(pagoMultiple.getIdCliente(), session);
            // The rate for the received currency on the payment date is shared by both bank lines.
            final BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambio(fechaPago, movimiento.getMoneda());
            CuentaPagoTO cuentaPagoBanco = getCuentaPago(movimiento.getIdCuentaPagoDestino(), session);
            String configuracion = getParametroTipoFolio(session);
            // The reference comes from the first payment only; an empty payment list makes get(0)
            // throw, which the catch block reports as a failure.
            String referencia = vo.getPagos().get(0).getPago().getReferencia();
            if (referencia == null) {
                referencia = "";
            }
            // Every occurrence of the substring is removed, not only a whole "null" value, e.g.
            // "ABCnull" becomes "ABC".
            referencia = referencia.replace("null", "");//Se elimina el texto "null" para evitarlo en la descripción de las pólizas
            // With reference "REF1" the description is "REF1 - " plus the bundle text plus a
            // trailing space; with an empty reference it is just the bundle text and the space.
            String descripcionPoliza = (referencia.isEmpty() ? "" : referencia + " - ") + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPICION_POLIZA_PAGO_MULTIPLE_CLIENTE) + " ";
            String observacionPoliza = "";
            String uuidFacturas = "";

            //Movimiento en el banco
            MovimientoPolizaTO movimientoBanco = this.getMovimientoCuentaBasico(movimiento.getImporte(), new BigDecimal("0.00"), movimiento.getMoneda(), "", referencia, cuentaPagoBanco.getIdCuentaContable(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_FACTURACION.getId(), null);
            // Both bank lines put the full receipt amount in the first amount argument and zero in
            // the second, using the bank account's regular and complementary ledger ids.
            MovimientoPolizaTO movimientoBancoComplementaria = this.getMovimientoBancoComplementaria(movimiento.getImporte(), new BigDecimal("0.00"), movimiento.getMoneda(), "", referencia, fechaPago, cuentaPagoBanco.getIdCuentaContableC(), tipoCambioMonedaRecibidaEnFechaPago, TipoPoliza.DIARIO_FACTURACION.getId(), null);

            ArrayList<MovimientoPolizaTO> movimientosClientes = new ArrayList<>();
            ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<>();
            ArrayList<MovimientoPolizaTO> movimientosGananciaPerdidaCambiaria = new ArrayList<>();
            for (PagoVO pago : vo.getPagos()) {
                CfdTO cfd = getCfd(pago.getPago().getIdDocumento(), session);
                // This is the document's pending balance as returned by DocumentoBLImp plus this
                // payment's amount; it is passed to the IVA calculation below.
                BigDecimal saldoPendienteCfd = getSaldoPendienteCfd(pago.getPago().getImporte(), cfd.getIdDocumento(), session);
                // Customer lines value the invoice at its creation-date rate, while the IVA
                // calculation receives both this rate and the payment-date rate.
                final BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambio(cfd.getFecha().toLocalDate(), cfd.getMoneda());
                final BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambio(fechaPago, cfd.getMoneda());

                // The fiscal stamp UUID is preferred; without one, series and folio are
                // concatenated, e.g. series "A" and folio "15" give "A15", or "" when both are
                // null.
                String uuid = (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty()) ? cfd.getTimbreFiscal().getUuid() : "";
                if (uuid.isEmpty()) {
                    uuid = (cfd.getSerie() != null ? cfd.getSerie() : "") + (cfd.getFolio() != null ? cfd.getFolio() : "");
                }
                uuidFacturas += uuid + ",";//UUID de las facturas involucradas en la poliza
                // Called per invoice because invoices may differ in currency; it updates the
                // shared cliente object, whose account ids are read on the next lines.
                asignarCuentasContablesCliente(cliente, cfd.getMoneda());//Se asignan las cuentas contables del cliente que se encuentra en el vo en caso de que exista.

                //Movimiento a clientes
                MovimientoPolizaTO movimientoCliente = this.getMovimientoCliente(cliente.getIdCuenta(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), pago.getPago().getImporte(), BigDecimal.ZERO, pago.getPago().getImporte(), TipoPoliza.DIARIO_FACTURACION);
                // Customer lines are added only when the helper returns one, so an invoice may
                // contribute zero, one or two customer lines.
                if (movimientoCliente != null) {
                    movimientosClientes.add(movimientoCliente);
                }

                //Movimiento a clientes Compementaria
                movimientoCliente = this.getMovimientoClienteComplementaria(cliente.getIdCuentaC(), cfd.getIdComprobante(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(), pago.getPago().getImporte(), BigDecimal.ZERO, pago.getPago().getImporte(), TipoPoliza.DIARIO_FACTURACION);
                if (movimientoCliente != null) {
                    movimientosClientes.add(movimientoCliente);
                }

                //Movimiento IVA cobrado
                movimientosIVAS.addAll(getMovimientosIVACliente(cfd.getConceptos(), uuid, cfd.getMoneda(), tipoCambioMonedaCfdFechaPagoCfd, tipoCambioMonedaCfdFechaCreacionCfd, pago.getPago().getImporte(), saldoPendienteCfd, cfd.getTotal(), TipoPoliza.DIARIO_FACTURACION.getId(), cfd.getIdComprobante(), session));
            }

            //AGRUPACIÓN
            movimientos.add(movimientoBanco);
            // Entry order is bank, complementary bank, all customer lines, then the consolidated
            // IVA lines; the bank line is added without a null check.
            if (movimientoBancoComplementaria != null) {
                movimientos.add(movimientoBancoComplementaria);
            }
            if (!this.generalUtils.listIsEmpty(movimientosClientes)) {
                movimientos.addAll(movimientosClientes);
            }
            if (!this.generalUtils.listIsEmpty(movimientosIVAS)) {
                // The per-invoice IVA lines are merged by consolidarIVAS before posting instead of
                // being added one by one.
                movimientos.addAll(consolidarIVAS(movimientosIVAS, referencia));
            }
            if (!this.generalUtils.listIsEmpty(movimientosGananciaPerdidaCambiaria)) {
                movimientos.addAll(consolidarMovimientosDiferenciaCambiaria(movimientosGananciaPerdidaCambiaria));
            }

            //Se excluye la ultima coma de la cadena de UUIDS de los movimientos
            if (!uuidFacturas.isEmpty() && uuidFacturas.charAt(uuidFacturas.length() - 1) == ',') {
                // Drops the trailing separator, e.g. "u1,u2," becomes "u1,u2"; the observation
                // stays empty when no identifiers were collected.
                uuidFacturas = uuidFacturas.substring(0, uuidFacturas.length() - 1);
                observacionPoliza += uuidFacturas;
            }
            
            //Se genera la poliza contable            
            PolizaContableBLImp polizaBL = new PolizaContableBLImp();
            // The entry is posted as an INGRESO type dated on the payment date, with the folio
            // configuration read earlier.
            resultado = polizaBL.generaPolizaContable(
                    descripcionPoliza,
                    observacionPoliza,
                    movimientos,
                    fechaPago,
                    getIdTipoPoliza(TipoPolizaClave.INGRESO, session),
                    configuracion,
                    session
            );

        } catch (Exception e) {
            // Marks failure and replaces the success message with the exception's message; the log
            // line also includes the full payment VO.
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            logger.error("Error al generar la póliza de un pago múltiple. VO pago múltiple: " + vo.toString() + " - " + e, e);
        }
        return resultado;
    }

    /**
     * Returns the balance reported by DocumentoBLImp plus the payment amount, e.g. a reported
     * 400.00 and a payment of 600.00 give 1000.00.
     */
    private BigDecimal getSaldoPendienteCfd(BigDecimal importePago, Integer idDocumento, DBSessionTO session) {
        DocumentoBLImp documentoBl = new DocumentoBLImp();
        BigDecimal totalPendiente = documentoBl.getSaldoPendiente(idDocumento, session);
        totalPendiente = totalPendiente.add(importePago);
        return totalPendiente;
    }
}
