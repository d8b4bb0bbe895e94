/*
 * Asks ValidadorGeneral whether a voucher with the same emitter RFC, folio, stamp UUID and series
 * has already been imported, and reports 1, or 0 with the IMPORTACION_PREVIA id, an @ and the
 * reason. The interface method passes no record id, while the overload taking idRegistro passes it
 * along and otherwise follows the same steps. Both methods log any exception and report it in the
 * same form as a failed check.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionImportadoPrevio implements IValidacion{

    private static final Logger log = LoggerFactory.getLogger(ValidacionImportadoPrevio.class);

    private final String IMP_PREV = "Importación previa inválida: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Importación previa válida");

        // The check at the end reads this default when the voucher has no stamp, so in that case
        // the outcome rests on what a freshly built DetalleValidacionXMLVO returns from
        // getExitosa.
        DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO();

        try {
            
            ComplementoHelper complementoHelper = new ComplementoHelper();

            TimbreFiscalDigital timbre = (TimbreFiscalDigital) complementoHelper.getComplemento(
                    comprobanteVO, 
                    Complemento.TIMBRE_FISCAL_DIGITAL,
                    false
            );

            if (timbre != null) {

                ValidadorGeneral validadorGral = new ValidadorGeneral();

                // The record id argument is null here; only the overload supplies one.
                detalle = validadorGral.validaComprobanteImportadoPreviamente(
                    comprobanteVO.getEmisor().getRfc(), 
                    comprobanteVO.getFolio(), 
                    timbre.getUUID(), 
                    comprobanteVO.getSerie(),
                    null,
                    session
                );
            }

            // Runs whether or not a stamp was found; a failed check keeps the validator's detail
            // text as the reason.
            if (!detalle.getExitosa()) {
                resultado.setResultado(0);
                resultado.setMensaje(
                        TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() + "@" +
                        IMP_PREV + detalle.getDetalle()
                    );
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(
                TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() + "@" +
                IMP_PREV + e.getMessage()
            );
        }

        return resultado;
    }

    /**
     * Variante que pasa idRegistro a la validación de importación previa.
     */

    public ResultadoWS validar(Comprobante comprobanteVO, Integer idRegistro, DBSessionTO session) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Importación previa válida");

        // As in the interface method, a voucher without a stamp is judged by this default object.
        DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO();

        try {
            
            ComplementoHelper complementoHelper = new ComplementoHelper();

            TimbreFiscalDigital timbre = (TimbreFiscalDigital) complementoHelper.getComplemento(
                comprobanteVO, 
                Complemento.TIMBRE_FISCAL_DIGITAL,
                false
            );

            if (timbre != null) {

                ValidadorGeneral validadorGral = new ValidadorGeneral();

                // Same call as in the interface method except for the record id, so any change to
                // the arguments or to the handling of the result must be made in both bodies.
                detalle = validadorGral.validaComprobanteImportadoPreviamente(
                    comprobanteVO.getEmisor().getRfc(), 
                    comprobanteVO.getFolio(), 
                    timbre.getUUID(), 
                    comprobanteVO.getSerie(),
                    idRegistro, // RowId de la factura actual
                    session
                );
            }

            // A failing verdict replaces the default message; a passing one leaves 1 and the
            // success message.
            if (!detalle.getExitosa()) {
                resultado.setResultado(0);
                resultado.setMensaje(
                    TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() + "@" +
                    IMP_PREV + detalle.getDetalle()
                );
            }

        } catch (Exception e) {
            // Exceptions, including those from a missing emitter or from the stamp lookup, are
            // logged and turned into a 0 result instead of reaching the caller.
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(
                    TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() + "@" +
                    IMP_PREV + e.getMessage()
            );
        }

        return resultado;
    }
}
