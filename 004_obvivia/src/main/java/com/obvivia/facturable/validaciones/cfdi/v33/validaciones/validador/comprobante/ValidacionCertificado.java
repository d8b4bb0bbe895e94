/*
 * Asks ValidadorGeneral whether the emitter's certificate number is valid for the emitter RFC at
 * the voucher's issue date, and turns its verdict into a ResultadoWS. A failure message is the
 * CERTIFICADO validation id, an @ and the reason.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.time.LocalDateTime;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionCertificado implements IValidacion {

    private static final Logger log = LoggerFactory.getLogger(ValidacionCertificado.class);

    /**
     * Prefix that follows the id and @ in every failure message, whether the reason comes from the
     * validator or from an exception.
     */
    private final String CERT_E = "Certificado Emisor inv\u00e1lido: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Certificado Emisor válido");

        try {
            ValidadorGeneral validadorGral = new ValidadorGeneral();

            // The issue date is rendered in XML form and parsed as a LocalDateTime, so a value
            // carrying a time zone offset throws here. It then ends in the catch and is reported
            // as a failure with the parse error's message.
            DetalleValidacionXMLVO detalle = validadorGral.validaCertificado(
                    comprobanteVO.getEmisor().getRfc(),
                    comprobanteVO.getNoCertificado(),
                    LocalDateTime.parse(comprobanteVO.getFecha().toXMLFormat())
            );

            if (!detalle.getExitosa()) {
                resultado.setResultado(0);
                resultado.setMensaje(
                    TipoValidacion.CERTIFICADO.getIdValidacion() + "@" +
                    CERT_E + detalle.getDetalle()
                );
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);

            resultado.setResultado(0);
            resultado.setMensaje(
                    TipoValidacion.CERTIFICADO.getIdValidacion() + "@" +
                    CERT_E + e.getMessage()
                );
        }

        return resultado;
    }
}
