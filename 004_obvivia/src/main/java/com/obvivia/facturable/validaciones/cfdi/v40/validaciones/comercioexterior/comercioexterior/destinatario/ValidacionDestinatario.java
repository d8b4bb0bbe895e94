package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.destinatario;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Checks that a CFDI of type T carries at most one CE.Destinatario. The check runs only when the
 * comprobante read from input reports version "3.3".
 */
public class ValidacionDestinatario extends AbstractValidacion implements IValidacion { 
    private final StringBuilder FAIL = new StringBuilder("Nodo ").append("CE.Destinatario").append(" inválido: ");  
    private final StringBuilder SUCCESS = new StringBuilder().append("Nodo ").append("CE.Destinatario").append(" válido");  
    private final StringBuilder MSG = new StringBuilder(""); 
    
    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,HashMap<String, Object> input) { 
           
        //<editor-fold defaultstate="collapsed" desc="Inicializacion de variables">    
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Asignacion de valores de retorno por defecto">
        resultado.setResultado(1); 
        // Success is the default; it changes only if the destinatario count rule adds text to MSG.
        resultado.setMensaje(SUCCESS.toString()); 
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Obtenemos los valores del hashmap">
        comprobante = (Comprobante)input.get("comprobante");
        // The comprobante parameter is replaced by the one stored under "comprobante" in input. A
        // null there would throw when the version is read, but only when a complemento is present.
        ComercioExterior complemento = (ComercioExterior)input.get("complemento");
        //</editor-fold>
            
        //<editor-fold defaultstate="collapsed" desc="Adicionamos las validaciones"> 
        if(complemento != null && "3.3".equals(comprobante.getVersion())){
           
           //si el comprobante.tipoDeComprobante == "T" solo debe de existir solo un destinatario
           if(CTipoDeComprobante.T == comprobante.getTipoDeComprobante()){

               // A null or empty destinatario list passes; only a count greater than one is
               // reported.
               if(complemento.getDestinatario() != null && complemento.getDestinatario().size() > 1){
                   MSG.append(coma(MSG)).append("sólo debe existir un destinatario cuando el atributo ").append("Comprobante.TipoDeComprobante").append(" es ").append(CTipoDeComprobante.T.value());
               }
           }   
        }
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Validamos si hubo algun error y construimos el mensaje">
        if(MSG.length() > 0){
            resultado.setResultado(0);
            resultado.setMensaje(FAIL.toString() + MSG.toString());
        } 
        //</editor-fold>
         
        return resultado; 
    } 
}
