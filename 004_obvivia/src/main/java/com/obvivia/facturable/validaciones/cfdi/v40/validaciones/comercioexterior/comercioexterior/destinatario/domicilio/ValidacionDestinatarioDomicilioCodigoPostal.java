package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Validates CE.Destinatario.Domicilio.CodigoPostal against the domicilio's country. For MEX the
 * code must exist in the postal code catalog with a matching estado. For CAN and USA it must match
 * the regex for that country. Any other country is not checked.
 */
public class ValidacionDestinatarioDomicilioCodigoPostal  extends AbstractValidacion implements IValidacion { 
    private final StringBuilder FAIL = new StringBuilder().append("CE.Destintario.Domicilio.CodigoPostal").append(" inválido: ");  
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Destintario.Domicilio.CodigoPostal").append(" válido: ");  
    private final StringBuilder MSG = new StringBuilder(""); 
    
    /**
     * The CAN pattern needs uppercase letters and one space, so "K1A 0B1" matches but "k1a0b1"
     * does not.
     */
    private final String FORMATO_CODIGO_POSTAL_CAN = "[A-Z][0-9][A-Z] [0-9][A-Z][0-9]";
    /**
     * The USA pattern takes five digits with an optional "-NNNN" suffix, so both "90210" and
     * "90210-1234" match.
     */
    private final String FORMATO_CODIGO_POSTAL_USA = "[0-9]{5}(-[0-9]{4})?";
    
    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,HashMap<String, Object> input) { 
           
        //<editor-fold defaultstate="collapsed" desc="Inicializacion de variables">    
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Asignacion de valores de retorno por defecto">
        resultado.setResultado(1); 
        resultado.setMensaje(SUCCESS.toString()); 
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Obtenemos los valores del hashmap">
        ComercioExterior complemento = (ComercioExterior)input.get("complemento");
        //</editor-fold>
            
        //<editor-fold defaultstate="collapsed" desc="Adicionamos las validaciones">
        if(complemento != null){
            
            //CCE196-- si el campo complemento.destinatario.pais es "MEX" se debe validar contra el catálogo de códigos postales, si el estado no corresponde al codigo postal entonces se genera el error
            StringBuilder CCE196 = new StringBuilder("").append("el atributo ").append("CE.Destintario.Domicilio.CodigoPostal").append(" debe contener una clave de estado  que pertenezca al atributo estado ").append("CE.Destintario.Domicilio.Estado").append(" para los destinatarios: ");
            // Each rule keeps its own list of destinatario indexes. Its message is added to MSG
            // only when that list is not empty.
            StringBuilder destinatariosCCE196 = new StringBuilder("");
            
            //el complemento.destinatario.domicilio.codigoPostal se debe de validar con el pais del complemento.destinatario.domicilio.pais
            //Si el complemento.destinatario.domicilio.pais es CAN el codigoPostal debe cumplir con el formato "[A-Z][0-9][A-Z] [0-9][A-Z][0-9]" 
            StringBuilder CCE195_1 = new StringBuilder("").append("el atributo ").append("CE.Destintario.Domicilio.CodigoPostal").append(" debe cumplir con el patrón ").append(FORMATO_CODIGO_POSTAL_CAN).append(" cuando el país es ").append(CPais.CAN.value()).append(" para los destinatarios: ");
            StringBuilder destinatariosCCE195_1 = new StringBuilder("");
            
            //Si el complemento.destinatario.domicilio.pais es USA  el codigoPostal debe cumplir con el formato "[0-9]{5}(-[0-9]{4})?"
            StringBuilder CCE195_2 = new StringBuilder("").append("el atributo ").append("CE.Destintario.Domicilio.CodigoPostal").append(" debe cumplir con el patrón ").append(FORMATO_CODIGO_POSTAL_USA).append(" cuando el país es ").append(CPais.USA.value()).append(" para los destinatarios: ");
            StringBuilder destinatariosCCE195_2 = new StringBuilder("");
            
            //revisar destinatarios
            if(complemento.getDestinatario() != null && complemento.getDestinatario().size() > 0){        
        
                //iteramos los destinatarios
                for (ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
       
                    //recorrer los domicilios    
                    if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0){
        
                        //iteramos los domicilios
                        for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()){
                            
                            //si no tiene definidos los siguientes datos del domicilio se continua con el siguiente objeto
                            if(domicilio.getPais() == null || domicilio.getCodigoPostal() == null || domicilio.getCodigoPostal().isEmpty()){
                                // A domicilio with no country or postal code is skipped and never
                                // reported.
                                continue;
                            }
                            
                            //CCE196
                            if(CPais.MEX == domicilio.getPais()){
                              
                                //si el campo complemento.destinatario.domicilio.estado se encuentra nulo no se realiza la validacion 
                                if(domicilio.getEstado() == null || domicilio.getEstado().isEmpty()){
                                    // Without an estado there is nothing to compare against the
                                    // catalog, so a MEX domicilio is skipped.
                                    continue;
                                }
                                
                                // This looks up the catalog once for each MEX domicilio that has
                                // an estado.
                                CodigoPostalBLImp codigoPostalBl = new CodigoPostalBLImp();
                                CodigoPostalTO codigoPostal = codigoPostalBl.getCodigoPostal(domicilio.getCodigoPostal());
                            
                                // An unknown postal code counts as a mismatch, just like a code
                                // whose catalog estado differs from the declared one.
                                if(codigoPostal == null || !domicilio.getEstado().equals(codigoPostal.getEstado())){
                                    // The index reported is the destinatario's position, found by
                                    // indexOf, so it is zero-based. The break ends the scan of
                                    // that destinatario's domicilios, so it is listed at most
                                    // once.
                                    destinatariosCCE196.append(coma(destinatariosCCE196)).append(complemento.getDestinatario().indexOf(destinatario));
                                    //se suspende el ciclo en el momento que existe alguna inconsistencia de algun complemento.destinatario.domicilio
                                    break;
                                } 
                            }
                            //CCE195
                            else if(CPais.CAN == domicilio.getPais()){
                                
                                // validatePattern is given the full CAN pattern, so the whole
                                // postal code has to fit it.
                                if(!validatePattern(domicilio.getCodigoPostal(), FORMATO_CODIGO_POSTAL_CAN)){
                                  destinatariosCCE195_1.append(coma(destinatariosCCE195_1)).append(complemento.getDestinatario().indexOf(destinatario));
                                  //se suspende el ciclo en el momento que existe alguna inconsistencia de algun complemento.destinatario.domicilio
                                  break;  
                                }
                            }
                            //CCE195
                            else if(CPais.USA == domicilio.getPais()){
                                    
                                // Any USA postal code that fails the pattern adds this
                                // destinatario's index, and its remaining domicilios are not
                                // checked.
                                if(!validatePattern(domicilio.getCodigoPostal(), FORMATO_CODIGO_POSTAL_USA)){
                                  destinatariosCCE195_2.append(coma(destinatariosCCE195_2)).append(complemento.getDestinatario().indexOf(destinatario));
                                  //se suspende el ciclo en el momento que existe alguna inconsistencia de algun complemento.destinatario.domicilio
                                  break;  
                                }
                            } 
                        }  
                    } 
                }
            } 
            
            // The messages always join in the same order: CCE196, then CCE195_1, then CCE195_2.
            if(destinatariosCCE196.length() > 0){
                CCE196.append(destinatariosCCE196);
                MSG.append(coma(MSG)).append(CCE196); 
            }
            
            if(destinatariosCCE195_1.length() > 0){
               CCE195_1.append(destinatariosCCE195_1); 
               MSG.append(coma(MSG)).append(CCE195_1); 
            }
            
            if(destinatariosCCE195_2.length() > 0){
               CCE195_2.append(destinatariosCCE195_2); 
               MSG.append(coma(MSG)).append(CCE195_2); 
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
