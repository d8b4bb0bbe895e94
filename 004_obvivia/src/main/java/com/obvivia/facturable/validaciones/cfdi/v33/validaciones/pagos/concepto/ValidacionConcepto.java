/*
 * Checks the line items of a payment receipt, allowing at most one item. That item must carry the
 * single accepted ClaveProdServ and no complement, customs or tax data, no identification number
 * or unit text, and no positive discount. Its quantity, if given, must be 1, its ClaveUnidad, if
 * given, must be ACT, and its description, if given, must be pago in any letter case. Its unit
 * value and amount must be zero or absent. Checks run in that order, and the first failure returns
 * result 0 with a message naming the item number; a document with no items passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionConcepto implements IValidacion {



    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO context, HashMap<String,Object> parametros) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("ClavesProdServ Validas.");
        // Item number shown in messages. Since more than one item is rejected before the loop,
        // every item-level message reads Partida 1.
        int numPartida = 1;
        try
        {
                if(comprobante.getConceptos()!=null){
                    if(comprobante.getConceptos().getConcepto()!=null){
                        // Two or more items fail immediately, before any item is inspected; for
                        // example, two otherwise valid Pago items still fail here.
                        if(comprobante.getConceptos().getConcepto().size()>1){
                                resultado.setResultado(0);
                                resultado.setMensaje("Comprobante tipo P debe traer solo 1 partida.");
                                return  resultado;
                        }
                    }
                }

                // A missing Conceptos element, a null list and an empty list all pass, so a
                // document with no items is accepted by this rule.
                if(comprobante.getConceptos()==null || comprobante.getConceptos().getConcepto()==null ||comprobante.getConceptos().getConcepto().size()<=0){
                    return  resultado;
                }




                for(Comprobante.Conceptos.Concepto partida  :comprobante.getConceptos().getConcepto() ){

                    // Null and empty keys share the unassigned message. Any other key must equal
                    // the literal exactly, with no trimming or case folding.
                    if(partida.getClaveProdServ()==null || partida.getClaveProdServ().length()==0){
                        resultado.setResultado(0);
                        resultado.setMensaje("Partida "+numPartida+" ClaveProdServ no asignada.");
                        return resultado;
                    }else{
                        if(!partida.getClaveProdServ().equals("84111506")){
                            resultado.setResultado(0);
                            resultado.setMensaje("Partida "+numPartida+" ClaveProdServ invalida para comprobante tipo P.");
                            return resultado;
                        }
                    }

                    // Any complement content, any customs entry, or an Impuestos element of any
                    // kind, even an empty one, fails with the same dependencies message.
                    if(partida.getComplementoConcepto()!=null){
                        if(partida.getComplementoConcepto().getAny()!=null){
                            if(partida.getComplementoConcepto().getAny().size()>0){
                                resultado.setResultado(0);
                                resultado.setMensaje("Partida "+numPartida+" no debe tener dependencias para comprobante tipo P.");
                                return  resultado;
                            }
                        }
                    }

                    if(partida.getInformacionAduanera()!=null ){
                            if( partida.getInformacionAduanera().size()>0) {
                                resultado.setResultado(0);
                                resultado.setMensaje("Partida "+numPartida+" no debe tener dependencias para comprobante tipo P.");
                                return  resultado;
                            }
                    }

                    if(partida.getImpuestos()!=null ){
                        resultado.setResultado(0);
                        resultado.setMensaje("Partida "+numPartida+" no debe tener dependencias para comprobante tipo P.");
                        return  resultado;
                    }

                    // NoIdentificacion and Unidad fail only when non-empty; null or empty text
                    // passes.
                    if(partida.getNoIdentificacion()!=null && partida.getNoIdentificacion().length()>0 ){
                        resultado.setResultado(0);
                        resultado.setMensaje("Partida "+numPartida+" no debe tener noIdentificacion para comprobante tipo P.");
                        return  resultado;
                    }

                    if( partida.getUnidad()!=null && partida.getUnidad().length()>0 ){
                        resultado.setResultado(0);
                        resultado.setMensaje("Partida "+numPartida+" no debe tener unidad para comprobante tipo P.");
                        return  resultado;
                    }

                    // Only a positive discount fails, so a zero or null discount passes.
                    if(partida.getDescuento()!=null && partida.getDescuento().doubleValue()>0){
                        resultado.setResultado(0);
                        resultado.setMensaje("Partida "+numPartida+" no debe tener descuento para comprobante tipo P.");
                        return  resultado;
                    }

                    // A null quantity passes; any value whose double is not exactly 1, such as 2
                    // or 0.5, fails.
                    if(partida.getCantidad()!=null && partida.getCantidad().doubleValue()!=1.00){
                        resultado.setResultado(0);
                        resultado.setMensaje("Partida "+numPartida+" cantidad debe ser 1 para comprobante tipo P.");
                        return  resultado;
                    }

                    // ClaveUnidad and Descripcion are checked only when non-empty. The description
                    // is lowercased first, so PAGO and Pago both pass.
                    if(partida.getClaveUnidad() !=null && partida.getClaveUnidad().length()>0){
                        if(!partida.getClaveUnidad().equals("ACT")){
                            resultado.setResultado(0);
                            resultado.setMensaje("Partida "+numPartida+" claveUnidad debe ser ACT para comprobante tipo P.");
                            return  resultado;
                        }
                    }

                    if(partida.getDescripcion()!=null && partida.getDescripcion().length()>0){
                        if(!partida.getDescripcion().toLowerCase().equals("pago")){
                            resultado.setResultado(0);
                            resultado.setMensaje("Partida "+numPartida+" descripcion debe ser Pago para comprobante tipo P.");
                            return  resultado;
                        }
                    }

                    // Unit value and amount pass when null or numerically zero; a value of 0.01 in
                    // either fails.
                    if(partida.getValorUnitario()!=null && partida.getValorUnitario().doubleValue()!=0.00){
                        resultado.setResultado(0);
                        resultado.setMensaje("Partida "+numPartida+" valor unitario debe ser 0 para comprobante tipo P.");
                        return  resultado;
                    }

                    if(partida.getImporte()!=null && partida.getImporte().doubleValue()!=0.00){
                        resultado.setResultado(0);
                        resultado.setMensaje("Partida "+numPartida+" valor importe debe ser 0 para comprobante tipo P.");
                        return  resultado;
                    }
                    // Advanced only after every check on the item has passed.
                    numPartida++;
                }// fin forech partida

                return resultado;
        }catch (Exception ex){
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Claves de Producto en Conceptos Partida: "+ "["+ numPartida +"]. "+ex.getMessage());
        }


        return  resultado;
    }
}
