/*
 * Checks a CFDI 3.3 comprobante's declared Total against a recomputed value, then against a
 * maximum amount for its comprobante type. validar rebuilds the total from SubTotal, Descuento,
 * the comprobante-level tax totals and the local-taxes complement. It asks the inherited
 * diferenciaSignificativa whether the gap with the declared Total matters, and stops there if it
 * does. Otherwise it loads the comprobante type from the catalogue through TipoDeComprobanteBLImp
 * and, for any type except N, requires a Confirmacion when Total exceeds that type's ValorMaximo.
 * Exceptions become a failed ResultadoWS instead of propagating.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoDeComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.comprobantesFiscales.to.TipoDeComprobanteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que realiza la validación del campo Total contra la operación del
 * Subtotal - Descuento + Impuestos Trasladados - Impuestos Retenidos.
 *
 */
public class ValidacionTotal extends AbstractValidacion implements IValidacion {

    private static final Logger log = LoggerFactory.getLogger(ValidacionTotal.class);
    /**
     * Prefix for the failure messages set by the mismatch, maximum-amount and missing-type checks;
     * the catch block uses its own text.
     */
    private final String TOTAL = "Total inv\u00E1lido: ";

    public ValidacionTotal() {

    }

    /**
     * Returns 1 with the success text unless a check fails, in which case the result is 0 and the
     * message describes that failure; parametros is not read.
     */
    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
            HashMap<String, Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Total válido");
        try {
            /* Resultado de la ecuacion */
            BigDecimal totalCalculado = BigDecimal.ZERO;
            // SubTotal has no null guard, so a missing SubTotal throws here and ends in the catch
            // block as an error result.
            totalCalculado = totalCalculado.add(comprobanteVO.getSubTotal());
            if (comprobanteVO.getDescuento() != null) {
                totalCalculado = totalCalculado.subtract(comprobanteVO.getDescuento());
            }
            if (comprobanteVO.getImpuestos() != null) {
                // Tax totals are applied only when present and strictly positive, so a zero or
                // negative amount leaves the computed total unchanged; Descuento above is
                // subtracted whenever it is present.
                if (comprobanteVO.getImpuestos().getTotalImpuestosTrasladados() != null
                        && comprobanteVO.getImpuestos().getTotalImpuestosTrasladados()
                                .doubleValue() > 0) {
                    totalCalculado = totalCalculado
                            .add(comprobanteVO.getImpuestos().getTotalImpuestosTrasladados());
                }
                if (comprobanteVO.getImpuestos().getTotalImpuestosRetenidos() != null
                        && comprobanteVO.getImpuestos().getTotalImpuestosRetenidos()
                                .doubleValue() > 0) {
                    totalCalculado = totalCalculado
                            .subtract(comprobanteVO.getImpuestos().getTotalImpuestosRetenidos());
                }
            }
            // Complemento Impuestos Locales
            ComplementoHelper helper = new ComplementoHelper();
            // When the helper yields null, only the comprobante-level figures count. Example:
            // SubTotal 1000, Descuento 100, trasladados 160, retenidos 0 and local traslados 10
            // give 1000 - 100 + 160 + 10 = 1070.
            ImpuestosLocales impuestosLocales = (ImpuestosLocales) helper
                    .getComplemento(comprobanteVO, Complemento.IMPUESTOS_LOCALES, false);
            if (impuestosLocales != null) {
                if (impuestosLocales.getTotaldeTraslados() != null
                        && impuestosLocales.getTotaldeTraslados().doubleValue() > 0) {
                    totalCalculado = totalCalculado.add(impuestosLocales.getTotaldeTraslados());
                }
                if (impuestosLocales.getTotaldeRetenciones() != null
                        && impuestosLocales.getTotaldeRetenciones().doubleValue() > 0) {
                    totalCalculado = totalCalculado.subtract(impuestosLocales.getTotaldeRetenciones());
                }
            }
            // Validar Diferencial Aceptado
            if (diferenciaSignificativa(comprobanteVO.getTotal(), totalCalculado,
                    comprobanteVO.getMoneda().value(), session)) {
                resultado.setResultado(0);
                resultado.setMensaje(TOTAL + "Monto (" + comprobanteVO.getTotal()
                        + ") no corresponde al cálculo de total ("
                        + "subtotal - desc + impTras - impRet) (" + totalCalculado + ")");
                // Returning here skips the catalogue lookup, so a mismatched total never also
                // reports the maximum-amount rule.
                return resultado;
            }
            // Validación de Montos Máximos
            GeneralUtils generalUtils = new GeneralUtils();
            TipoDeComprobanteBLImp tipoComprobanteBL = new TipoDeComprobanteBLImp();
            TipoDeComprobanteTO find = new TipoDeComprobanteTO();
            find.setidTipoDeComprobante(0);
            // The catalogue search is keyed by the SAT code of the comprobante type.
            find.setClaveSAT(comprobanteVO.getTipoDeComprobante().value());
            ArrayList<TipoDeComprobanteTO> tipos = tipoComprobanteBL.getTipoDeComprobantesBySearch(find, session);
            // Only the first returned type's ValorMaximo is compared; an empty or missing result
            // list fails the validation in the else branch.
            if (!generalUtils.listIsEmpty(tipos)) {
                // Si es Nomina no aplica validación
                if (!CTipoDeComprobante.N.equals(comprobanteVO.getTipoDeComprobante())) {
                    // Si el total es menor a valor maximo no se necesita
                    // confirmación
                    if (comprobanteVO.getTotal().doubleValue() > tipos.get(0)
                            .getValorMaximo().doubleValue()) {
                        // Exceeding the maximum fails only when Confirmacion is null or empty; the
                        // result is set to 0, but execution continues, so the payments scan below
                        // still runs.
                        if (comprobanteVO.getConfirmacion() == null ||
                                comprobanteVO.getConfirmacion().length() == 0) {
                            resultado.setResultado(0);
                            resultado.setMensaje(TOTAL
                                    + "Monto sobrepasa el valor permitido y no existe atributo confirmación");
                        }
                    }
                    // Si tiene montos de pagos a detalle
                    int numPartida = 1;
                    // The payments complement is found by type among the generic complement
                    // entries, and each Pago amount is compared with the same ValorMaximo.
                    if (comprobanteVO.getComplemento() != null
                            && comprobanteVO.getComplemento().getAny() != null
                            && comprobanteVO.getComplemento().getAny().size() > 0) {
                        for (Object complemento : comprobanteVO.getComplemento().getAny()) {
                            if (complemento instanceof Pagos) {
                                Pagos complementoPagos = (Pagos) complemento;
                                if (complementoPagos.getPago() != null
                                        && complementoPagos.getPago().size() > 0) {
                                    for (Pagos.Pago pago : complementoPagos.getPago()) {
                                        if (pago.getMonto().doubleValue() > tipos.get(0)
                                                .getValorMaximo().doubleValue()) {
                                            if (comprobanteVO.getConfirmacion() != null &&
                                                    comprobanteVO.getConfirmacion()
                                                            .length() == 0) {
                                            }
                                        }
                                        numPartida++;
                                    }
                                }
                                // Only the first Pagos complement is examined; the loop ends after
                                // it.
                                break;
                            }
                        }
                    }
                }
            } else {
                // Without a catalogue entry there is no maximum to compare against, so the
                // comprobante is rejected.
                resultado.setResultado(0);
                resultado.setMensaje(
                        TOTAL + "Tipo de Comprobante no encontrado. No es posible validar el valor máximo.");
            }
        } catch (Exception e) {
            // Runtime failures, such as a missing SubTotal or TipoDeComprobante, are logged with
            // their stack trace and reported as result 0 with the exception text.
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Total: " + e.getMessage());
        }
        return resultado;
    }

}
