package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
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

/**
 * Builds a journal entry for a transfer between two payment accounts: a charge on the origin
 * account, a credit on the destination account, each paired with its complementary bank line,
 * posted as a daily (DIARIO) policy.
 */
public class PolizaMovimientoEntreCuentas extends PolizaAbstract {

    private static final Logger logger = LoggerFactory.getLogger(PolizaMovimientoEntreCuentas.class);

    /**
     * Se genera un movimiento cargo(-) en la cuenta origen
     * Se genera un movimiento abono (+/-) en la cuenta destino
     * Se genera la poliza contable
     */
    public ResultadoWS generaPolizaContable(MovimientoCuentaTO movimiento, CuentaPagoTO cuentaOrigen, CuentaPagoTO cuentaDestino, DBSessionTO session) {
        // Starts as success; the posting call on line 120 replaces it, and if anything throws
        // the catch block replaces it with a result that is not marked as success.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
        try {
            ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();

            LocalDate fechaMovimiento = movimiento.getFecha().toLocalDate();
            String configuracion = getParametroTipoFolio(session);
            String descripcionPoliza = movimiento.getDescripcion();
            String observacionPoliza = String.format("Mov. de $%s entre %s y %s", movimiento.getImporte(), cuentaOrigen.getDescripcion(), cuentaDestino.getDescripcion());

            MovimientoPolizaTO movimientoOrigenCargo = null;
            MovimientoPolizaTO movimientoBancoComplementariaCargo = null;
            MovimientoPolizaTO movimientoDestinoAbono = null;
            MovimientoPolizaTO movimientoBancoComplementariaAbono = null;

            // Each side is valued at its own account currency's rate on the movement date, so an
            // origin in one currency and a destination in another each get their own rate.
            BigDecimal tipoCambioMonedaCuentaOrigenEnFechaMovimiento = TipoCambioUtil.calculaTipoCambio(fechaMovimiento, cuentaOrigen.getMoneda());
            BigDecimal tipoCambioMonedaCuentaDestinoEnFechaMovimiento = TipoCambioUtil.calculaTipoCambio(fechaMovimiento, cuentaDestino.getMoneda());

            //Cuenta origen
            movimientoOrigenCargo = this.getMovimientoCuentaBasico(
                    new BigDecimal("0.00"),
                    movimiento.getImporte(),
                    cuentaOrigen.getMoneda(),
                    "",
                    "",
                    cuentaOrigen.getIdCuentaContable(),
                    tipoCambioMonedaCuentaOrigenEnFechaMovimiento,
                    null,
                    null
            );
            // The origin side charges the raw movement amount in the origin currency, with no
            // conversion, so the movement amount is assumed to already be in that currency.
            movimientoBancoComplementariaCargo = this.getMovimientoBancoComplementaria(
                    new BigDecimal("0.00"),
                    movimiento.getImporte(),
                    cuentaOrigen.getMoneda(),
                    "",
                    "",
                    fechaMovimiento,
                    cuentaOrigen.getIdCuentaContableC(),
                    tipoCambioMonedaCuentaOrigenEnFechaMovimiento,
                    null,
                    null
            );

            //Cuenta destino.
            //Si la moneda del movimiento es la misma que la cuenta destino sera un abono positivo
            //En caso de ser diferente se convierte a la moneda de la cuenta destino.
            BigDecimal importe = convertirMoneda(movimiento.getMoneda(), cuentaDestino.getMoneda(), movimiento.getImporte(), movimiento.getTipoCambio());
            // The destination credit uses the converted amount from convertirMoneda, with the
            // movement's own exchange rate, not the date rate from line 49.
            movimientoDestinoAbono = this.getMovimientoCuentaBasico(
                    importe,
                    new BigDecimal("0.00"),
                    cuentaDestino.getMoneda(),
                    "",
                    "",
                    cuentaDestino.getIdCuentaContable(),
                    tipoCambioMonedaCuentaDestinoEnFechaMovimiento,
                    null,
                    null
            );
            // The complementary line repeats the converted amount so it mirrors the destination
            // credit.
            movimientoBancoComplementariaAbono = this.getMovimientoBancoComplementaria(
                    importe,
                    new BigDecimal("0.00"),
                    cuentaDestino.getMoneda(),
                    "",
                    "",
                    fechaMovimiento,
                    cuentaDestino.getIdCuentaContableC(),
                    tipoCambioMonedaCuentaDestinoEnFechaMovimiento,
                    null,
                    null
            );

            //Se agregan los movimientos a la lista
            if (movimientoOrigenCargo != null) {
                // Lines are added in the fixed order origin, origin complementary, destination,
                // destination complementary; null lines from the builders are skipped.
                movimientos.add(movimientoOrigenCargo);
            }
            if (movimientoBancoComplementariaCargo != null) {
                movimientos.add(movimientoBancoComplementariaCargo);
            }
            if (movimientoDestinoAbono != null) {
                movimientos.add(movimientoDestinoAbono);
            }
            if (movimientoBancoComplementariaAbono != null) {
                movimientos.add(movimientoBancoComplementariaAbono);
            }

            //Se genera la poliza contable
            PolizaContableBLImp polizaBL = new PolizaContableBLImp();
            // The extra false argument is only passed here; the multiple-payment entry uses the
            // overload without it.
            resultado = polizaBL.generaPolizaContable(
                    descripcionPoliza,
                    observacionPoliza,
                    movimientos,
                    fechaMovimiento,
                    getIdTipoPoliza(TipoPolizaClave.DIARIO, session),
                    configuracion,
                    false,
                    session
            );
        } catch (Exception e) {
            // The exception is logged and the preset success result is discarded, so a transfer
            // whose entry failed does not report as processed.
            logger.error("Error al generar la póliza de un movimiento entre cuentas");
            logger.error(e.getMessage(), e);
            resultado = new ResultadoWS();
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }
}
