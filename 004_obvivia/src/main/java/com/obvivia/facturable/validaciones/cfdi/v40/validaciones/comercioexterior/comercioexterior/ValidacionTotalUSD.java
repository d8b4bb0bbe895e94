package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XTipoOperacion;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Validates CE.TotalUSD: it is required when CE.TipoOperacion is TO_2, must equal the sum of
 * ValorDolares over all mercancías when any are present, and must pass the two-decimal precision
 * check.
 */
public class ValidacionTotalUSD  extends AbstractValidacion implements IValidacion { 
    private final StringBuilder FAIL = new StringBuilder("Atributo ").append("CE.TotalUSD").append(" inválido: ");  
    private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ").append("CE.TotalUSD").append(" válido");  
    private final StringBuilder MSG = new StringBuilder(""); 
    
    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,HashMap<String, Object> input) { 
           
        //<editor-fold defaultstate="collapsed" desc="Inicializacion de variables">    
        ResultadoWS resultado = new ResultadoWS();
        StringBuilder MSG = new StringBuilder("");
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Asignacion de valores de retorno por defecto">
        resultado.setResultado(1); 
        // The result starts as success (1); it switches to failure (0) only if some rule adds text
        // to MSG.
        resultado.setMensaje(SUCCESS.toString()); 
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Obtenemos los valores del hashmap">
        ComercioExterior complemento = (ComercioExterior)input.get("complemento");
        //</editor-fold>
            
        //<editor-fold defaultstate="collapsed" desc="Adicionamos las validaciones">
        if(complemento != null){
            
            //Si el complemento.tipoOperacion == 2 el campo es requerido en el complemento
            if(complemento.getTipoOperacion() != null && XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion())){
                // This rule applies only when TipoOperacion matches TO_2; for any other or null
                // type, a missing TotalUSD is accepted.
                if(complemento.getTotalUSD() == null){
                    MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ").append("CE.TipoOperacion").append(" es ").append(XTipoOperacion.TO_2.value());
                }
            } 

            //Si se registro en el complemento
            if(complemento.getTotalUSD() != null){

                //si hay mercancias se debe validar el dato contra la suma de los elementos valor dolar de las mercancias
                if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0){
                  // The sum starts at zero so that it stays exact in BigDecimal; a mercancía
                  // without ValorDolares adds nothing. For example, 100.50 plus a null plus 20.25
                  // gives 120.75.
                  BigDecimal sumatoriaVolorDolares = BigDecimal.ZERO;  
                  for(ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()){
                    sumatoriaVolorDolares = sumatoriaVolorDolares.add(mercancia.getValorDolares() != null ? mercancia.getValorDolares() : BigDecimal.ZERO);    
                  }
                  
                  // compareTo ignores scale, so 120.75 and 120.750 count as equal; equals would
                  // reject that pair.
                  if(complemento.getTotalUSD().compareTo(sumatoriaVolorDolares) != 0){
                      // Both the declared total and the computed sum go into the message, so a
                      // mismatch can be read straight from the error text.
                      MSG.append(coma(MSG)).append("(").append(complemento.getTotalUSD()).append(") no coincide con la suma (").append(sumatoriaVolorDolares).append(") de ").append("ValorDolares").append(" de las mercancías");
                  }
                } 

                // Precision is checked whenever TotalUSD is present, even when there are no
                // mercancías to compare it against.
                if(!validarPresicionMonto(complemento.getTotalUSD(), 2)){
                    MSG.append(coma(MSG)).append("(").append(complemento.getTotalUSD().toPlainString()).append(") debe registrarse con dos decimales");
                }
            }
        }
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Validamos si hubo algun error y construimos el mensaje">
        if(MSG.length() > 0){
            // Each rule joins its text to MSG with coma(MSG), so one failure message can list
            // several problems.
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        } 
        //</editor-fold>
         
        return resultado; 
    } 
}
