/*
 * Checks, for the first CartaPorte complement in the voucher, that every
 * Mercancia/CantidadTransporta entry points to existing Ubicaciones. Its IDOrigen must equal the
 * IDUbicacion of some Ubicacion whose TipoUbicacion is "Origen", and its IDDestino must equal that
 * of some Ubicacion whose type is "Destino". The result starts as success (1) and becomes failure
 * (0), with a message, at the first entry that misses either match, returning at once. Origin is
 * checked before destination, so an entry missing both reports only the origin message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

public class ValidacionCantidadTransporta implements IValidacion{
    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        // The result defaults to success, and this default is what comes back when there is no
        // complement or none of its elements is a CartaPorte.
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("Cartaporte - Mercancia valida.");
        // Both flags are reset for each CantidadTransporta and set when some Ubicacion matches it.
        boolean banderaCoincidenciaOrigen = false;
        boolean banderaCoincidenciaDestino = false;
        if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
            Iterator iterator = comprobanteVO.getComplemento().getAny().iterator();

            while(iterator.hasNext()) {
                Object any = iterator.next();
                if (any instanceof CartaPorte) {
                    CartaPorte complementoCP = (CartaPorte)any;
                    // Ubicaciones, Mercancias and their lists are read without null checks, so a
                    // CartaPorte missing either node can throw instead of returning a result.
                    for(CartaPorte.Mercancias.Mercancia mercancia:complementoCP.getMercancias().getMercancia()){
                        for(CartaPorte.Mercancias.Mercancia.CantidadTransporta cantidadTransporta:mercancia.getCantidadTransporta()){
                            banderaCoincidenciaOrigen = false;
                            banderaCoincidenciaDestino = false;
                            // Every Ubicacion is scanned without stopping early, so repeated IDs
                            // do no harm. For example, IDOrigen "OR000001" matches a Ubicacion
                            // {TipoUbicacion "Origen", IDUbicacion "OR000001"} but not a "Destino"
                            // Ubicacion with the same ID.
                            for(CartaPorte.Ubicaciones.Ubicacion ubicacion:complementoCP.getUbicaciones().getUbicacion()){
                                // TipoUbicacion is dereferenced first, so a Ubicacion without a
                                // type throws. IDOrigen is only read when an "Origen" Ubicacion is
                                // met, so a null IDOrigen throws only when such a Ubicacion
                                // exists.
                                if(ubicacion.getTipoUbicacion().equals("Origen") && cantidadTransporta.getIDOrigen().equals(ubicacion.getIDUbicacion())) {
                                    banderaCoincidenciaOrigen = true;
                                }
                                if(ubicacion.getTipoUbicacion().equals("Destino") && cantidadTransporta.getIDDestino().equals(ubicacion.getIDUbicacion())){
                                    banderaCoincidenciaDestino = true;
                                }
                            }
                            // Each CantidadTransporta must match on both origin and destination.
                            if(!banderaCoincidenciaOrigen){
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("Error en coincidencias, Mercancia/CantidadTransporta/IDOrigen debe ser igual a alguno de los valores registrados en “Ubicaciones/Ubicacion/IDUbicacion”, siempre que el atributo “Ubicaciones/Ubicacion/TipoUbicacion”, contenga el valor  “Origen”.");
                                return resultadoWS;
                            }
                            if(!banderaCoincidenciaDestino){
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("Error en coincidencias, Mercancia/CantidadTransporta/IDDestino debe ser igual a alguno de los valores registrados en “Ubicaciones/Ubicacion/IDUbicacion”, siempre que el atributo “Ubicaciones/Ubicacion/TipoUbicacion”, contenga el valor “Destino”.");
                                return resultadoWS;
                            }
                        }
                    }
                    // Reached when every CantidadTransporta matched. A Mercancia with an empty
                    // CantidadTransporta list adds no check, and any later complement element is
                    // never inspected.
                    return resultadoWS;
                }
            }
        }
        return resultadoWS;
    }
}
