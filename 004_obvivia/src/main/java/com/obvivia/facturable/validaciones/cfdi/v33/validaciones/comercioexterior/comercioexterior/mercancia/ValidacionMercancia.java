package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Checks rules CCE213 and CCE214 over the Mercancia nodes of the comercio exterior complement.
 * Each rule collects the positions of failing mercancías and adds one message segment only when at
 * least one position was collected.
 */
public class ValidacionMercancia extends AbstractValidacion implements IValidacion {
    private final StringBuilder FAIL    = new StringBuilder().append("CE.Mercancias").append(" inv\u00e1lido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Mercancias").append(" v\u00e1lido: ");

    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        // The result starts as success (1) with the SUCCESS text. It is switched to 0 only if MSG
        // ends up non-empty.
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        if(complemento != null) {
            //CCE213
            StringBuilder CCE213 = new StringBuilder("")
                    .append("los atributos ")
                    .append("CE.Mercancias.Mercancia.CantidadAduana").append(", ")
                    .append("CE.Mercancias.Mercancia.UnidadAduana").append(" y ")
                    .append("CE.Mercancias.Mercancia.ValorUnitarioAduana")
                    .append(" deben existir en los registros involucrados si se ha registrado alguno de ellos, si existe m\u00e1s de un concepto con el mismo atributo ")
                    .append("Comprobante.Conceptos.Concepto.NoIdentificacion")
                    .append(" o si existe m\u00e1s de una mercanc\u00eda con el mismo atributo ")
                    .append("CE.Mercancias.Mercancia.NoIdentificacion")
                    .append(" para las mercanc\u00edas: ");
            // Holds the comma-separated positions of mercancías that fail CCE213. It stays empty
            // when none fail, so no CCE213 text is emitted.
            StringBuilder mercancias213 = new StringBuilder("");
            //CCE214
            StringBuilder CCE214 = new StringBuilder("")
                    .append("los atributos ")
                    .append("CE.Mercancias.Mercancia.CantidadAduana").append(", ")
                    .append("CE.Mercancias.Mercancia.UnidadAduana").append(" y ")
                    .append("CE.Mercancias.Mercancia.ValorUnitarioAduana")
                    .append(" deben registrarse para todos los elementos mercanc\u00eda del comprobante, siempre que uno de ellos los tenga registrados, para las mercanc\u00edas: ");
            // Holds the comma-separated positions of mercancías that fail CCE214, with the same
            // empty rule as CCE213.
            StringBuilder mercancias214 = new StringBuilder("");

            //se agrupan el número de conceptos que comparten la misma clave noIdentificacion
            HashMap<String, Integer> contadorConceptosMismoNoIdentificacion = new HashMap<>();
            // Only conceptos with a non-null, non-empty NoIdentificacion are counted. For example,
            // two conceptos with "A" and one with "B" give {A=2, B=1}.
            if (comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0) {
                for (Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()) {
                    if (concepto.getNoIdentificacion() != null && !concepto.getNoIdentificacion().isEmpty()) {
                        //existe la clave en el hashmap
                        if (contadorConceptosMismoNoIdentificacion.containsKey(concepto.getNoIdentificacion())) {
                            int contador = contadorConceptosMismoNoIdentificacion.get(concepto.getNoIdentificacion());
                            contador++;
                            contadorConceptosMismoNoIdentificacion.put(concepto.getNoIdentificacion(), contador);
                        } else {//no se ha detectado la clave en el hashmap
                            contadorConceptosMismoNoIdentificacion.put(concepto.getNoIdentificacion(), 1);
                        }
                    }
                }
            }

            //se agrupan el número de mercancias que comparten la misma clave  noIdentificacion
            HashMap<String, Integer> contadorMercanciasMismoNoIdentificacion = new HashMap<>();
            // Mercancías are counted even when NoIdentificacion is null, because HashMap accepts a
            // null key. All mercancías without the attribute therefore share one count.
            if (complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {
                    //existe la clave en el hashmap
                    if (contadorMercanciasMismoNoIdentificacion.containsKey(mercancia.getNoIdentificacion())) {
                        int contador = contadorMercanciasMismoNoIdentificacion.get(mercancia.getNoIdentificacion());
                        contador++;
                        contadorMercanciasMismoNoIdentificacion.put(mercancia.getNoIdentificacion(), contador);
                    } else {//no se ha detectado la clave en el hashmap
                        contadorMercanciasMismoNoIdentificacion.put(mercancia.getNoIdentificacion(), 1);
                    }
                }

                //variable para determinar si deben registrarse todos los atributos si alguno de ellos existe
                boolean debenRegistrarsetodos = false;
                for (ComercioExterior.Mercancias.Mercancia m : complemento.getMercancias().getMercancia()) {
                    if (m.getCantidadAduana() != null && m.getUnidadAduana() != null && m.getValorUnitarioAduana() != null) {
                        debenRegistrarsetodos = true;
                    }
                }
                //recorremos las mercancias en busca de los atributos:
                //cantidadAduana
                //unidadAduana
                //valorUnitarioAduana
                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {
                    //se obtiene si existe la clave noIdentificacion en el hashmap y cuantas veces existe
                    int numConceptosMismoNoIdentificacion = (contadorConceptosMismoNoIdentificacion.get(mercancia.getNoIdentificacion()) != null)
                            ? contadorConceptosMismoNoIdentificacion.get(mercancia.getNoIdentificacion())
                            : 0;
                    //se obtiene si existe la clave noIdentificacion en el hashmap y cuantas veces existe
                    int numMercanciasMismoNoIdentificacion = (contadorMercanciasMismoNoIdentificacion.get(mercancia.getNoIdentificacion()) != null)
                            ? contadorMercanciasMismoNoIdentificacion.get(mercancia.getNoIdentificacion())
                            : 0;

                    // A mercancía fails CCE213 when it has one, or two, of the three aduana
                    // attributes. Three present passes. None present fails only when its
                    // NoIdentificacion repeats among conceptos or mercancías.
                    boolean existeAlMenosUno = mercancia.getCantidadAduana() != null || mercancia.getUnidadAduana() != null || mercancia.getValorUnitarioAduana() != null;
                    boolean tieneLosTres = mercancia.getCantidadAduana() != null && mercancia.getUnidadAduana() != null && mercancia.getValorUnitarioAduana() != null;
                    //si debenRegistrarsetodos todavia no ha sido activado
                    if(!debenRegistrarsetodos) {
                        // This flag is already set before the loop when any mercancía carries all
                        // three attributes. In that case every mercancía missing any attribute
                        // fails CCE214, whatever its position in the list.
                        debenRegistrarsetodos = (tieneLosTres);
                    }

                    //CCE213
                    if (
                        //si existe al menos uno de los atributos cantidadAduana, unidadAduana y valorUnitarioAduana
                        (existeAlMenosUno
                        ||
                        //o si existe más de un concepto con el mismo atributo
                        //Comprobante.Conceptos.Concepto.NoIdentificacion
                        numConceptosMismoNoIdentificacion > 1
                        ||
                        //o si existe más de una mercancía con el mismo atributo
                        //CE.Mercancias.Mercancia.NoIdentificacion
                        numMercanciasMismoNoIdentificacion > 1)
                        //y el atributo cantidadAduana, unidadAduana o valorUnitarioAduana no existe
                        && (
                        mercancia.getCantidadAduana() == null
                        ||
                        mercancia.getUnidadAduana() == null
                        ||
                        mercancia.getValorUnitarioAduana() == null
                        )
                    ) {
                        //se agrega la posición del elemento mercancia
                        mercancias213.append(coma(mercancias213)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
                    }

                    //CCE214
                    //si deben registrarse todos
                    if(debenRegistrarsetodos
                       &&
                       (
                       //y el atributo cantidadAduana, unidadAduana o valorUnitarioAduana no existe
                       mercancia.getCantidadAduana() == null
                       ||
                       mercancia.getUnidadAduana() == null
                       ||
                       mercancia.getValorUnitarioAduana() == null
                       )
                    ){
                        //se agrega la posición del elemento mercancia
                        mercancias214.append(coma(mercancias214)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
                    }
                }//for
            }
            // Segments are joined into MSG with coma(), and CCE213 always comes before CCE214.
            if (mercancias213.length() > 0) {
                CCE213.append(mercancias213);
                MSG.append(coma(MSG)).append(CCE213);
            }

            if (mercancias214.length() > 0) {
                CCE214.append(mercancias214);
                MSG.append(coma(MSG)).append(CCE214);
            }
        }//complemento

        // Any collected segment makes the result 0, and the message becomes FAIL followed by the
        // segments.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }

        return resultado;
    }
}
