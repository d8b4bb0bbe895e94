/*
 * Checks the emitter RFC and then the receptor RFC with ValidadorGeneral's LCI check, reporting 0
 * with the LCI id, an @ and the reason when either fails.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionLCI implements IValidacion {

    private static final Logger log = LoggerFactory.getLogger(ValidacionLCI.class);

    /**
     * Prefix for failures found by the validator; exceptions use a different text.
     */
    private final String LCI = "LCI inv\u00e1lida: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("LCI para rfc emisor y recpetor válidos");

        try {
            ValidadorGeneral validadorGral = new ValidadorGeneral();

            DetalleValidacionXMLVO detalle = validadorGral.validaLCI(comprobanteVO.getEmisor().getRfc());

            if (!detalle.getExitosa()) {
                resultado.setResultado(0);
                resultado.setMensaje(
                    TipoValidacion.LCI.getIdValidacion() + "@" +
                    LCI + detalle.getDetalle()
                );
            }

            // The receptor is checked even when the emitter failed, and its failure overwrites the
            // emitter's message. If both fail, only the receptor's detail is reported, and the
            // shared prefix does not say which RFC it was.
            detalle = validadorGral.validaLCI(comprobanteVO.getReceptor().getRfc());

            if (!detalle.getExitosa()) {
                resultado.setResultado(0);
                resultado.setMensaje(
                    TipoValidacion.LCI.getIdValidacion() + "@" +
                    LCI + detalle.getDetalle()
                );
            }

        } catch (Exception e) {

            // An exception from either lookup, or from a missing emitter or receptor, is logged,
            // and the message names both parties rather than the one that failed.
            log.error(e.getMessage(), e);

            resultado.setResultado(0);
            resultado.setMensaje(
                TipoValidacion.LCI.getIdValidacion() + "@" +
                "Error al validar  LCI para emisor y receptor: " + e.getMessage()
            );
        }

        return resultado;
    }
}
