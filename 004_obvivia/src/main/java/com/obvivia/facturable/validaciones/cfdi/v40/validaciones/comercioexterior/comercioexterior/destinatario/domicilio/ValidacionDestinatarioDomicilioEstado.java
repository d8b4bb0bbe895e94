package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.EstadoSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Checks that each domicilio estado is a key in the estado catalog for its country. Only MEX, CAN
 * and USA are checked; other countries, including ZZZ, are skipped.
 */
public class ValidacionDestinatarioDomicilioEstado  extends AbstractValidacion implements IValidacion { 
    private final StringBuilder FAIL = new StringBuilder().append("CE.Destintario.Domicilio.Estado").append(" inválido: ");  
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Destintario.Domicilio.Estado").append(" válido: ");  
    private final StringBuilder MSG = new StringBuilder(""); 

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,HashMap<String, Object> input) { 
           
        //<editor-fold defaultstate="collapsed" desc="Inicializacion de variables">    
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Asignacion de valores de retorno por defecto">
        resultado.setResultado(1); 
        // Success is the default; it changes only if some destinatario is added to the CCE194
        // list.
        resultado.setMensaje(SUCCESS.toString()); 
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Obtenemos los valores del hashmap">
        ComercioExterior complemento = (ComercioExterior)input.get("complemento");
        //</editor-fold>
            
        //<editor-fold defaultstate="collapsed" desc="Adicionamos las validaciones">
        if(complemento != null){

            //CCE194
            //el atributo complemento.destinatario.domicilio.estado debe contener una clave que corresponda al valor registrado en el atributo complemento.destinatario.domicilio.pais
            StringBuilder CCE194 = new StringBuilder("").append("el atributo ").append("CE.Destintario.Domicilio.Estado").append(" debe contener una clave que corresponda al atributo ").append("CE.Destintario.Domicilio.Pais").append(" para los destinatarios: ");
            // Unlike the colonia and localidad checks, this rule does not depend on the CFDI
            // version.
            StringBuilder destinatariosCCE194 = new StringBuilder("");
                
                //revisar destinatarios
                if(complemento.getDestinatario() != null && complemento.getDestinatario().size() > 0){          
        
                    //iteramos los destinatarios
                    for (ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
       
                        //recorrer los domicilios    
                        if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0){
        
                            //iteramos los domicilios
                            for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()){
                            
                                //para que se pueda hacer una comparacion se requiere complemento.destinatario.domicilio.pais
                                if( domicilio.getPais() == null
                                    || (CPais.MEX != domicilio.getPais() && CPais.CAN != domicilio.getPais() && CPais.USA != domicilio.getPais())
                                    || (CPais.ZZZ == domicilio.getPais())
                                ){
                                    // A null country or any country other than MEX, CAN or USA is
                                    // skipped. The ZZZ test is already covered by the earlier
                                    // condition.
                                    continue;
                                }
                                
                                //si el campo complemento.destinatario.estado es nulo se continua con la siguiente validacion
                                if(domicilio.getEstado() == null || domicilio.getEstado().isEmpty()){
                                    // An empty or missing estado is not reported here.
                                    continue;
                                }    
                                
                                //recuperamos el estado por la clave del estado y la clave del pais
                                EstadoSatBLImp estadoSATBl = new EstadoSatBLImp();
                                // The lookup uses the estado key together with the country's
                                // value(), so the same estado key can be valid for one country and
                                // invalid for another.
                                EstadoTO estado = estadoSATBl.getByClaveEstadoAndClavePais(domicilio.getEstado(), domicilio.getPais().value());
                                
                                if(estado == null){
                                    // The destinatario's zero-based index is added once; the break
                                    // skips the rest of its domicilios.
                                    destinatariosCCE194.append(coma(destinatariosCCE194)).append(complemento.getDestinatario().indexOf(destinatario));
                                    break;
                                }
                            }  
                        } 
                    }
                }
            
            if(destinatariosCCE194.length() > 0){
                CCE194.append(destinatariosCCE194);
                MSG.append(coma(MSG)).append(CCE194); 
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
