/*
 * Compares the current session's company RFC with the voucher's emitter and receptor RFCs through
 * ValidadorGeneral, passing along the kind of user validating, and reports 1, or 0 with the
 * reason. The interface method only pulls that user kind from the parameter map and hands off to
 * the private overload, which does the work.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionRFC implements IValidacion {

    private static final Logger log = LoggerFactory.getLogger(ValidacionRFC.class);

    private final String RFC_C = "RFC coincidente inválido: ";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
        
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("RFC coincidente válido");

        // The parameter map must be non-null and hold a TipoOrigenDocumento under
        // tipoUsuarioValidador. A null map throws here, a value of another type throws
        // ClassCastException, and a missing key passes null on.
        return validar(
            comprobanteVO,
            (TipoOrigenDocumento) parametros.get("tipoUsuarioValidador"),
            session
        );
    }

    private ResultadoWS validar(Comprobante comprobanteVO, TipoOrigenDocumento tipoUsuarioValidador, DBSessionTO session) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("RFC coincidente válido");

        EmpresaBL empresaBL = new EmpresaBLImp();

        // The company lookup runs outside the try, so an exception from it reaches the caller
        // instead of becoming a 0 result.
        EmpresaTO empresa = empresaBL.getEmpresaById(session.getIdEmpresa());

        try {
            ValidadorGeneral validadorGral = new ValidadorGeneral();

            DetalleValidacionXMLVO detalle = validadorGral.validaRFC(
                    empresa.getRfc(), comprobanteVO.getEmisor().getRfc(), comprobanteVO.getReceptor().getRfc(), tipoUsuarioValidador, session
            );

            if (!detalle.getExitosa()) {
                resultado.setResultado(0);
                // Unlike the other checks, this message carries no validation id or @ before the
                // prefix.
                resultado.setMensaje(RFC_C + detalle.getDetalle());
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar RFC coincidente: " + e.getMessage());
        }

        return resultado;
    }
}
