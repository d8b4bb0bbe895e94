/*
 * Checks that each related-CFDI group of a comprobante has a TipoRelacion that is present and
 * parses into the XTipoRelacion enumeration. The outcome is reported in a ResultadoWS, with 1 for
 * valid and 0 for invalid. The loop does not stop at the first bad group, so when several groups
 * fail, the message reflects the last one checked.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.cfdirelacionado;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.XTipoRelacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionTipoRelacion implements IValidacion {
    private static final Logger log = LoggerFactory.getLogger(ValidacionTipoRelacion.class);
    private final String TIPO_REL = "CFDI Tipo Relación inválida: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
        // The result starts as valid and stays at 1 when the comprobante or its related list is
        // null.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("CFDI Tipo Relación válida");
        try {
            List<Comprobante.CfdiRelacionados> lista = null;
            if (comprobanteVO != null) {
                lista = comprobanteVO.getCfdiRelacionados();
            }
            if (lista != null) {
                for (Comprobante.CfdiRelacionados comprobante : lista) {
                    // A null or empty TipoRelacion is reported as missing, and the catalog lookup
                    // is not attempted.
                    if (comprobante.getTipoRelacion() == null || comprobante.getTipoRelacion().length() <= 0) {
                        resultado.setResultado(0);
                        resultado.setMensaje(TIPO_REL + "El valor Tipo Realación es requerido");
                    } else {
                        try {
                            // The parsed value is discarded; only whether fromValue throws
                            // matters, and any exception counts as outside the catalog.
                            XTipoRelacion.fromValue(comprobante.getTipoRelacion());
                        } catch (Exception e) {
                            resultado.setResultado(0);
                            resultado.setMensaje(TIPO_REL + "No existe en el catálogo del SAT");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Unexpected errors, such as a null element in the list, are logged and turned into a
            // failed result carrying the exception message.
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar CFDI Tipo Relación: " + e.getMessage());
        }
        return resultado;
    }
}
