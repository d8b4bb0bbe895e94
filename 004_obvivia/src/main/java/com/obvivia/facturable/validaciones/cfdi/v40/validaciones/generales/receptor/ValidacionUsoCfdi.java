/*
 * Checks the receptor's UsoCFDI of a CFDI 4.0 comprobante, first that its value exists in the
 * CUsoCFDI catalog. It then looks the code up through UsoCfdBLImp on the given session and checks
 * that the use is allowed for the receptor's RFC type, física or moral as RFCUtil decides. It
 * returns resultado 1 when valid and 0 with a message otherwise.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.empresa.blimp.UsoCfdBLImp;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionUsoCfdi implements IValidacion {
    private static final Logger log = LoggerFactory.getLogger(ValidacionUsoCfdi.class);

    private final String USO_CFDI = "Uso CFDI inválido: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Uso CFDI válido");
        try {
            // fromValue is called only for its exception: an unknown code makes it throw, which is
            // reported as missing from the SAT catalog. A null UsoCFDI also throws here and again
            // while the message is built, so the outer catch reports it.
            try {
                CUsoCFDI.fromValue(comprobanteVO.getReceptor().getUsoCFDI().value());
            } catch (Exception e) {
                resultado.setResultado(0);
                resultado.setMensaje(USO_CFDI + "[" + comprobanteVO.getReceptor().getUsoCFDI().value() + "] no existe en el catálogo del SAT");
                return resultado;
            }

            UsoCfdBLImp usoCfdBL = new UsoCfdBLImp();
            UsoCfdTO usoCfdTO = usoCfdBL.getUsoCfdByCodigo(comprobanteVO.getReceptor().getUsoCFDI().value(), session);
            // With no matching record the use is accepted, because only a found record can reject
            // it.
            if (usoCfdTO != null) {
                // The persona moral check runs only when the física check does not fail, so at
                // most one of the two messages is set.
                if (RFCUtil.isPersonaFisica(comprobanteVO.getReceptor().getRfc()) && !usoCfdTO.getFisica()) {
                    resultado.setResultado(0);
                    resultado.setMensaje(USO_CFDI + "No válido para régimen Receptor (Persona Física)");
                } else {
                    if (RFCUtil.isPersonaMoral(comprobanteVO.getReceptor().getRfc()) && !usoCfdTO.isMoral()) {
                        resultado.setResultado(0);
                        resultado.setMensaje(USO_CFDI + " No válido para régimen Receptor (Persona Moral)");
                    }
                }
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Uso CFDI: " + e.getMessage());
        }
        return resultado;
    }
}
