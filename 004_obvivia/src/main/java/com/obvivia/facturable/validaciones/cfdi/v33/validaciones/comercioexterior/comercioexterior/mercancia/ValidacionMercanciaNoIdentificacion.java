/*
 * Checks how the CE mercancías relate to the comprobante conceptos through NoIdentificacion and
 * reports up to three failures in one ResultadoWS. It first collects the non-empty
 * NoIdentificacion values of the conceptos into a set. It then walks the mercancías once,
 * collecting their values, noting whether any of them matches a concepto, and noting whether a
 * NoIdentificacion plus FraccionArancelaria pair repeats. Three checks afterwards append their
 * texts to MSG; any text makes the result 0 with the FAIL prefix, and otherwise it stays 1.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;
import java.util.HashSet;

public class ValidacionMercanciaNoIdentificacion extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL    = new StringBuilder().append("Comprobante.Conceptos.Concepto.NoIdentificacion").append(" inv\u00e1lido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("Comprobante.Conceptos.Concepto.NoIdentificacion").append(" v\u00e1lido: ");

    /**
     * This buffer is cleared at the start of each call so messages from an earlier call do not
     * carry over.
     */
    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        // The argument is replaced by the "comprobante" entry of input, and its conceptos are the
        // ones compared.
        comprobante = (Comprobante) input.get("comprobante");

        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        // With no complement, or with no conceptos at all, every check is skipped and the result
        // stays valid.
        if (complemento != null && comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0) {

            HashSet<String> noIdentificacionConceptos = new HashSet<>();

            for(Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()){
                if(concepto.getNoIdentificacion() != null && !concepto.getNoIdentificacion().isEmpty()){
                    noIdentificacionConceptos.add(concepto.getNoIdentificacion());
                }
            }

            HashSet<String> noIdentificacionMercancias = new HashSet<>();

            if (complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {

                boolean mercanciasContieneAlMenosUnNoIdentificacionDeConceptos = false;
                boolean mercanciaConNoIdentificacionYFraccionArancelariaRepetido = false;

                HashSet<String> noIdentificacionFraccionArancelaria = new HashSet<>();

                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {

                    // A mercancía with a null or empty NoIdentificacion takes part in none of the
                    // three checks.
                    if(mercancia.getNoIdentificacion() != null && !mercancia.getNoIdentificacion().isEmpty()){

                        // Once one match is found, the set lookup is no longer done for the rest
                        // of the loop.
                        if(!mercanciasContieneAlMenosUnNoIdentificacionDeConceptos){
                            if(noIdentificacionConceptos.contains(mercancia.getNoIdentificacion())){
                                mercanciasContieneAlMenosUnNoIdentificacionDeConceptos = true;
                            }
                        }

                        noIdentificacionMercancias.add(mercancia.getNoIdentificacion());

                        if (mercancia.getFraccionArancelaria() != null && !mercancia.getFraccionArancelaria().isEmpty()) {
                            if(!mercanciaConNoIdentificacionYFraccionArancelariaRepetido){
                                // The key is the two strings joined together. After the first
                                // repeat the flag is set and no more keys are added, since one
                                // repeat already fails the check.
                                if(noIdentificacionFraccionArancelaria.contains(mercancia.getNoIdentificacion() + mercancia.getFraccionArancelaria())){
                                    mercanciaConNoIdentificacionYFraccionArancelariaRepetido = true;
                                }
                                else{
                                    noIdentificacionFraccionArancelaria.add(mercancia.getNoIdentificacion() + mercancia.getFraccionArancelaria());
                                }
                            }
                        }
                    }

                }

                //al menos una mercancia debe tener un NoIdentificacion de los conceptos
                if(!mercanciasContieneAlMenosUnNoIdentificacionDeConceptos){
                    // This also fires when no mercancía has a NoIdentificacion, because the flag
                    // then never becomes true.
                    MSG.append(coma(MSG)).append(" debe existir al menos un ").append("Comprobante.Conceptos.Concepto.NoIdentificacion")
                            .append(" relacionado con ").append("CE.Mercancias.Mercancia.NoIdentificacion") ;
                }

                //cada mercancia debe tener un concepto con el mismo NoIdentificacion
                boolean todasLasMercanciasTienenUnConceptoRelacionadoPorNoIdentificacion = noIdentificacionConceptos.containsAll(noIdentificacionMercancias);
                // containsAll on an empty mercancía set is true. For example, with conceptos A and
                // B and mercancías A and C, the first check passes through A, but C has no
                // concepto, so this text is added.
                if(!todasLasMercanciasTienenUnConceptoRelacionadoPorNoIdentificacion){
                    MSG.append(coma(MSG)).append(" debe existir al menos un concepto en el nodo ").append("Comprobante.Conceptos.Concepto")
                       .append(" por cada mercanc\u00eda registrada en el nodo ").append("CE.Mercancias")
                       .append(" donde el atributo ").append("CE.Mercancias.Mercancia.NoIdentificacion")
                       .append(" sea igual al atributo ").append("Comprobante.Conceptos.Concepto.NoIdentificacion");
                }

                //no se repiten mercancias con el mismo NoIdentificacion y FraccionArancelaria
                if(mercanciaConNoIdentificacionYFraccionArancelariaRepetido){
                    // Only one such message is added, however many pairs repeat.
                    MSG.append(coma(MSG)).append("no se deben repetir elementos Mercanc\u00eda donde el atributo ")
                       .append("CE.Mercancias.Mercancia.NoIdentificacion").append(" y el atributo ")
                       .append("CE.Mercancias.Mercancia.FraccionArancelaria").append(" sean iguales");
                }
            }//if mercancias
        }//if principal

        // FAIL is copied so the field's prefix stays unchanged for later calls.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
