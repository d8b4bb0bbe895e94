/*
 * Checks each CE.Mercancias.Mercancia of a comercio exterior complement against four rules tied to
 * its FraccionArancelaria and returns one ResultadoWS. A single pass over the mercancías writes
 * the positions that fail into one buffer per rule. CCE206 and CCE207 compare UnidadAduana with
 * the services key. CCE208_1 and CCE208_2 look the fraction up through FraccionArancelariaBLImp
 * and compare its validity dates with Comprobante.Fecha. After the loop, each non-empty buffer is
 * added to its rule text and then to MSG, and any text in MSG turns the result from 1 (valid) into
 * 0 with the FAIL prefix.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.Date;
import java.util.HashMap;

public class ValidacionMercanciaFraccionArancelaria extends AbstractValidacion implements IValidacion {
    private final StringBuilder FAIL    = new StringBuilder().append("CE.Mercancias.Mercancia.FraccionArancelaria").append(" inv\u00e1lido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Mercancias.Mercancia.FraccionArancelaria").append(" v\u00e1lido: ");
    /**
     * This buffer is held by the instance across calls, so validar empties it first; otherwise
     * text from an earlier call would be reported again.
     */
    private final StringBuilder MSG = new StringBuilder("");
    /**
     * This UnidadAduana value chooses between two rules: any other value requires a fraction
     * (CCE206), and this value forbids one (CCE207). It is also printed inside both rule texts.
     */
    private final String CLAVE_UNIDAD_SERVICIOS = "99";

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        // The result starts as valid (1) with the SUCCESS text, and only a non-empty MSG at the
        // end changes it.
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        // The comprobante argument is replaced by the "comprobante" entry of input. The date
        // checks read that object, so its Fecha must be set whenever a fraction is found in the
        // catalog.
        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        // Without a complement nothing is checked and the result stays valid.
        if (complemento != null) {
            StringBuilder CCE206 = new StringBuilder("")
                    .append("el atributo ")
                    .append("CE.Mercancias.Mercancia.FraccionArancelaria")
                    .append(" debe registrarse cuando el atributo ")
                    .append("CE.Mercancias.Mercancia.UnidadAduana")
                    .append(" tiene un valor distinto de ")
                    .append(CLAVE_UNIDAD_SERVICIOS).append(" para las mercanc\u00edas: ");
            StringBuilder mercanciasCCE206 = new StringBuilder("");

            StringBuilder CCE207 = new StringBuilder("")
                    .append("el atributo ")
                    .append("CE.Mercancias.Mercancia.FraccionArancelaria")
                    .append(" no debe registrarse cuando el atributo ")
                    .append("CE.Mercancias.Mercancia.UnidadAduana")
                    .append(" tiene el valor ")
                    .append(CLAVE_UNIDAD_SERVICIOS).append(" para las mercanc\u00edas: ");
            StringBuilder mercanciasCCE207 = new StringBuilder("");

            StringBuilder CCE208_1 = new StringBuilder("")
                    .append("el atributo ")
                    .append("CE.Mercancias.Mercancia.FraccionArancelaria")
                    .append(" debe tener un inicio de vigencia menor a la fecha del cfdi en las mercanc\u00edas: ");
            StringBuilder mercanciasCCE208_1 = new StringBuilder("");

            StringBuilder CCE208_2 = new StringBuilder("")
                    .append("el atributo ")
                    .append("CE.Mercancias.Mercancia.FraccionArancelaria")
                    .append(" debe tener un fin de vigencia mayor a la fecha del cfdi en las mercanc\u00edas: ");
            StringBuilder mercanciasCCE208_2 = new StringBuilder("");

            if (complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
                // One catalog accessor is created per call and reused for every lookup in the
                // loop.
                FraccionArancelariaBLImp fraccionArancelariaBl = new FraccionArancelariaBLImp();
                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {
                    //reglas 206 o 207.
                    if(mercancia.getUnidadAduana() != null && !mercancia.getUnidadAduana().isEmpty()){
                        //regla 206
                        if(!CLAVE_UNIDAD_SERVICIOS.equals(mercancia.getUnidadAduana())) {
                            //el atributo FraccionArancelaria no existe en el nodo mercancia
                            if (mercancia.getFraccionArancelaria() == null || mercancia.getFraccionArancelaria().isEmpty()) {
                                // Positions come from indexOf and count from zero. For example,
                                // mercancías at positions 0 and 2 with UnidadAduana "01" and no
                                // fraction both have their position appended here.
                                mercanciasCCE206.append(coma(mercanciasCCE206)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
                            }
                        }
                        //regla 207
                        else{
                            //el atributo FraccionArancelaria existe en el nodo mercancia
                            if (mercancia.getFraccionArancelaria() != null) {
                                // With UnidadAduana equal to the services key, any non-null
                                // fraction is reported under CCE207, including an empty string.
                                mercanciasCCE207.append(coma(mercanciasCCE207)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
                            }
                        }
                    }

                    //reglas 208_1 u 208_2.
                    if (mercancia.getFraccionArancelaria() != null && !mercancia.getFraccionArancelaria().isEmpty()) {
                        // When existe returns null, the fraction is not in the catalog and this
                        // mercancía gets no date check.
                        FraccionArancelariaTO fraccionArancelaria = fraccionArancelariaBl.existe(mercancia.getFraccionArancelaria());
                        if (fraccionArancelaria != null) {
                            //cfdi
                            Date fechaComprobante = comprobante.getFecha().toGregorianCalendar().getTime();
                            //inicio de vigencia de la fraccion arancelaria
                            Date fechaInicioVigenciaFraccionArancelaria = fraccionArancelaria.getFiVigencia();
                            //fin de vigencia de la fraccion arancelaria
                            Date fechaFinVigenciaFraccionArancelaria = fraccionArancelaria.getFfVigencia();

                            // The end-of-validity test sits inside this block, so a catalog entry
                            // without a start date is checked against neither date.
                            if (fechaComprobante != null && fechaInicioVigenciaFraccionArancelaria != null) {
                                //comprobante.Fecha < inicio de vigencia de la fraccion arancelaria
                                if (fechaComprobante.before(fechaInicioVigenciaFraccionArancelaria)) {
                                    // before is strict, so a comprobante dated exactly at the
                                    // start instant passes, while one dated a day earlier is
                                    // reported under CCE208_1.
                                    mercanciasCCE208_1.append(coma(mercanciasCCE208_1)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
                                }

                                if (fechaFinVigenciaFraccionArancelaria != null) {
                                    //comprobante.Fecha > fin de vigencia de la fraccion arancelaria
                                    if (fechaComprobante.after(fechaFinVigenciaFraccionArancelaria)) {
                                        // An entry with no end date is treated as open-ended. A
                                        // comprobante at exactly the end instant passes, because
                                        // after is strict.
                                        mercanciasCCE208_2.append(coma(mercanciasCCE208_2)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The buffers join MSG in the fixed order 206, 207, 208_1, 208_2, which is the order
            // of the rule texts in the failure message.
            if (mercanciasCCE206.length() > 0) {
                CCE206.append(mercanciasCCE206);
                MSG.append(coma(MSG)).append(CCE206);
            }

            if (mercanciasCCE207.length() > 0) {
                CCE207.append(mercanciasCCE207);
                MSG.append(coma(MSG)).append(CCE207);
            }
            if (mercanciasCCE208_1.length() > 0) {
                CCE208_1.append(mercanciasCCE208_1);
                MSG.append(coma(MSG)).append(CCE208_1);
            }
            if (mercanciasCCE208_2.length() > 0) {
                CCE208_2.append(mercanciasCCE208_2);
                MSG.append(coma(MSG)).append(CCE208_2);
            }
        }//complemento
        // FAIL is copied into a new builder so the field's prefix stays unchanged for later calls.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }

        return resultado;
    }
}
