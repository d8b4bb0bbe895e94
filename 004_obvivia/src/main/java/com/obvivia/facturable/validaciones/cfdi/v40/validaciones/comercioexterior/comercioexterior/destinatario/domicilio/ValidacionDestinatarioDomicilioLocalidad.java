package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.LocalidadBLImp;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * For CFDI version "3.3" only, checks that a MEX domicilio's localidad key exists in the catalog
 * under its estado key.
 */
public class ValidacionDestinatarioDomicilioLocalidad  extends AbstractValidacion implements IValidacion { 
    private final StringBuilder FAIL = new StringBuilder().append("CE.Destintario.Domicilio.Localidad").append(" inválido: ");  
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Destintario.Domicilio.Localidad").append(" válido: ");  
    private final StringBuilder MSG = new StringBuilder(""); 

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,HashMap<String, Object> input) { 
           
        //<editor-fold defaultstate="collapsed" desc="Inicializacion de variables">    
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Asignacion de valores de retorno por defecto">
        resultado.setResultado(1); 
        // Success is the default; it changes only if some destinatario is added to the CCE192
        // list.
        resultado.setMensaje(SUCCESS.toString()); 
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Obtenemos los valores del hashmap">
        comprobante = (Comprobante)input.get("comprobante");
        // The version is read from the comprobante taken from input, not from the parameter that
        // was passed in.
        ComercioExterior complemento = (ComercioExterior)input.get("complemento");
        //</editor-fold>
            
        //<editor-fold defaultstate="collapsed" desc="Adicionamos las validaciones">
        if(complemento != null){

            //CCE192
            //el atributo complemento.destinatario.domicilio.Localidad debe contener una clave que corresponda al valor registrado en el atributo complemento.destinatario.domicilio.Estado
            StringBuilder CCE192 = new StringBuilder("").append("el atributo ").append("CE.Destintario.Domicilio.Localidad").append(" debe contener una clave que corresponda al atributo ").append("CE.Destintario.Domicilio.Estado").append(" para los destinatarios: ");
            // This collects the zero-based indexes of destinatarios whose localidad does not
            // belong to their estado.
            StringBuilder destinatariosCCE192 = new StringBuilder("");
            
            //solo aplica para la version 3.3 de CFDI
            if("3.3".equals(comprobante.getVersion())){
                
                //revisar destinatarios
                if(complemento.getDestinatario() != null && complemento.getDestinatario().size() > 0){             
        
                    //iteramos los destinatarios
                    for (ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
       
                        //recorrer los domicilios    
                        if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0){
        
                            //iteramos los domicilios
                            for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()){
                              
                                //se realiza la validacion nada mas cuando el pais es MEX y el atributo clave localidad es distinto de nulo y el estado  es distinto de nulo
                                if( domicilio.getPais() == null
                                    || (CPais.MEX != domicilio.getPais())
                                    || (domicilio.getLocalidad() == null || domicilio.getLocalidad().isEmpty())
                                    || (domicilio.getEstado() == null || domicilio.getEstado().isEmpty())
                                ){
                                    // The check needs a MEX country and a non-empty localidad and
                                    // estado; a domicilio missing any of these is skipped without
                                    // an error.
                                    continue;
                                }  
                                
                                //recuperamo la localidad por medio de la clave del estado y la clave de la localidad
                                LocalidadBLImp localidadBl = new LocalidadBLImp();
                                // The lookup needs both keys, so a localidad that exists under a
                                // different estado counts as not found.
                                LocalidadTO localidad = localidadBl.getByClaveLocalidadAndClaveEstado(domicilio.getLocalidad(), domicilio.getEstado());
                                
                                if(localidad == null){
                                    destinatariosCCE192.append(coma(destinatariosCCE192)).append(complemento.getDestinatario().indexOf(destinatario));
                                    // The first failing domicilio reports its destinatario once
                                    // and ends the scan of that destinatario's domicilios.
                                    break;
                                }
                            }  
                        } 
                    }
                }
            } 
            
            // If no index was collected, MSG stays empty and the result remains success.
            if(destinatariosCCE192.length() > 0){
                CCE192.append(destinatariosCCE192);
                MSG.append(coma(MSG)).append(CCE192); 
            }
        } 
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Validamos si hubo algun error y construimos el mensaje">
        if(MSG.length() > 0){
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        } 
        //</editor-fold>
         
        return resultado; 
    } 
}
