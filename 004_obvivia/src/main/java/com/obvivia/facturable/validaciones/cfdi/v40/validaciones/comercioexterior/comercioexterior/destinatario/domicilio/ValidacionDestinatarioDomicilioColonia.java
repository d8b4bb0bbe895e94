package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.ColoniaBLImp;
import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * For CFDI version "3.3" only, checks that a MEX domicilio's colonia exists in the colonia catalog
 * for its postal code.
 */
public class ValidacionDestinatarioDomicilioColonia  extends AbstractValidacion implements IValidacion { 
    private final StringBuilder FAIL = new StringBuilder().append("CE.Destintario.Domicilio.Colonia").append(" inválido: ");  
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Destintario.Domicilio.Colonia").append(" válido: ");  
    private final StringBuilder MSG = new StringBuilder(""); 

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,HashMap<String, Object> input) { 
           
        //<editor-fold defaultstate="collapsed" desc="Inicializacion de variables">    
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Asignacion de valores de retorno por defecto">
        resultado.setResultado(1); 
        // Success is the default; it changes only if some destinatario is added to the CCE191
        // list.
        resultado.setMensaje(SUCCESS.toString()); 
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Obtenemos los valores del hashmap">
        comprobante = (Comprobante)input.get("comprobante");
        // The comprobante is read from input and replaces the parameter; its version decides
        // whether any check runs.
        ComercioExterior complemento = (ComercioExterior)input.get("complemento");
        //</editor-fold>
            
        //<editor-fold defaultstate="collapsed" desc="Adicionamos las validaciones">
        if(complemento != null){
            
            //CCE191
            //el atributo complemento.destinatario.domicilio.colonia debe tener un valor del catálogo de colonia donde la columna 'código postal' sea igual a la clave registrada en el atributo complemento.destinatario.domicilio.codigoPostal cuando la clave del país es 'MEX' y la versión de CFDI es 3.3
            StringBuilder CCE191 = new StringBuilder("").append("el atributo ").append("CE.Destintario.Domicilio.Colonia").append(" debe tener un valor del catálogo de colonia donde la columna 'código postal' sea igual a la clave registrada en el atributo ").append("CE.Destintario.Domicilio.CodigoPostal").append("cuando la clave del país es ").append(CPais.MEX.value()).append(" y la versión de CFDI es 3.3").append(" para los destinatarios: ");
            // This collects the zero-based indexes of destinatarios whose colonia and postal code
            // pair is not in the catalog.
            StringBuilder destinatariosCCE91 = new StringBuilder("");
            
            
            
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
                            
                                //se realiza la validacion solo cuando los campos colonia, codigoPostal no son nulos y el complemento.destinatario.domicilio.pais es 'MEX'
                                if( (CPais.MEX == domicilio.getPais())
                                    && (domicilio.getColonia() != null && !domicilio.getColonia().isEmpty() && domicilio.getColonia().length() == 4)
                                    && (domicilio.getCodigoPostal() != null && !domicilio.getCodigoPostal().isEmpty()) 
                                ){
                                    // Only a MEX domicilio with a four-character colonia key and a
                                    // postal code reaches this lookup; every other domicilio
                                    // passes without a check.
                                    ColoniaBLImp coloniaBl = new ColoniaBLImp();
                                    // The lookup needs both keys, so a colonia that exists under a
                                    // different postal code still counts as not found.
                                    ColoniaTO colonia = coloniaBl.getByCodigoColoniaAndCodigoPostal(domicilio.getColonia(), domicilio.getCodigoPostal());
                                    // A null result adds the destinatario's index once, and its
                                    // remaining domicilios are not checked.
                                    if(colonia == null){
                                        destinatariosCCE91.append(coma(destinatariosCCE91)).append(complemento.getDestinatario().indexOf(destinatario));
                                        //se suspende el ciclo en el momento que existe alguna inconsistencia de algún complemento.destinatario.domicilio
                                        break;
                                    }
                                } 
                            }  
                        } 
                    }
                } 
            }
            
            // If no index was collected, MSG stays empty and the result remains success.
            if(destinatariosCCE91.length() > 0){
                CCE191.append(destinatariosCCE91);
                MSG.append(coma(MSG)).append(CCE191); 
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
