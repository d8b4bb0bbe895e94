package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Requires the document type to be P.
 */
public class ValidacionTipoComprobante implements IValidacion {

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO context, HashMap<String,Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Tipo de Comprobante Valido.");
        // si entra al catalogo es algo valido. opuede que este entre algun otro tipo de catalogo

       try{
           // The value is resolved back through the enum only to detect an unknown type; the
           // result is discarded.
           CTipoDeComprobante.fromValue(comprobanteVO.getTipoDeComprobante().value());
       }catch(Exception ex){
           resultado.setResultado(0);
           resultado.setMensaje("Tipo de Comprobante invalido.");
       }

       // Runs even after the catalog check fails, so its message overwrites the earlier one. A
       // null type is reported as not P here.
       if(!CTipoDeComprobante.P.equals(comprobanteVO.getTipoDeComprobante())){
           resultado.setResultado(0);
           resultado.setMensaje("Tipo de Comprobante invalido debe ser Tipo P.");
       }
        return resultado;
    }
}
