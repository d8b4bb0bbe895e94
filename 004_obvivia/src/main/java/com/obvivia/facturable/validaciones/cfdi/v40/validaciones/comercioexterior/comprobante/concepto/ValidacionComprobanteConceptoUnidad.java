/*
 * Runs two Unidad checks over the conceptos when a Comercio Exterior complement is in the input
 * map, using the database session also taken from that map. One pass over the mercancías records
 * whether any has CantidadAduana and indexes them by NoIdentificacion. One pass over the conceptos
 * then applies both rules to each concepto. CCE202 requires, when no mercancía has CantidadAduana,
 * that the concepto's Unidad be the code of an active comercio-exterior unit from UnidadBL. CCE210
 * requires, for a related mercancía without UnidadAduana, that the Unidad equal the unit
 * FraccionArancelariaBLImp.existe returns for that mercancía's fracción. In MSG the CCE202 clause
 * comes before CCE210, and either clause makes the result a failure.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.UnidadBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoUnidadCFDI;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ValidacionComprobanteConceptoUnidad extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder()
            .append("Comprobante.Conceptos.Concepto.Unidad")
            .append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder()
            .append("Comprobante.Conceptos.Concepto.Unidad")
            .append(" válido: ");
    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");
        // The session parameter is replaced by the one stored under "session", and the unit
        // catalog query uses that session.
        session = (DBSessionTO) input.get("session");

        if (complemento != null) {

            //region CCE202
            StringBuilder CCE202 = new StringBuilder("")
                    .append("el atributo ").append("Comprobante.Conceptos.Concepto.Unidad")
                    .append(" no se encuentra en el catálogo c_UnidadAduana")
                    .append(" cuando no se registra el atributo ").append("CE.Mercancias.Mercancia.CantidadAduana")
                    .append(" para los conceptos: ");
            StringBuilder conceptosCCE202 = new StringBuilder("");
            //endregion

            //region CCE210
            StringBuilder CCE210 = new StringBuilder("")
                    .append("si el atributo ").append("CE.Mercancias.Mercancia.UnidadAduana")
                    .append(" no existe el atributo ").append("Comprobante.Conceptos.Concepto.Unidad")
                    .append(" del concepto relacionado")
                    .append(" debe tener el valor especificado en el catálogo c_FraccionArancelaria columna UMT")
                    .append(" para los conceptos: ");
            StringBuilder conceptosCCE210 = new StringBuilder("");
            HashMap<String, ComercioExterior.Mercancias.Mercancia> mercanciasByNoIdentificacion = new HashMap<>();
            //endregion

            boolean cantidadAduanaRegistrado = false;

            if ((complemento.getMercancias() != null)
                    && (complemento.getMercancias().getMercancia() != null)
                    && (complemento.getMercancias().getMercancia().size() > 0)) {
                // The loop does not stop at the first CantidadAduana because the same pass must
                // index every mercancía for CCE210. Once set, the flag stays true.
                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {
                    //region CCE202
                    if ((mercancia.getCantidadAduana() != null)
                            && !cantidadAduanaRegistrado) {
                        cantidadAduanaRegistrado = true;
                    }
                    //endregion

                    //region CCE210
                    if ((mercancia.getNoIdentificacion() != null)
                            && !mercancia.getNoIdentificacion().isEmpty()) {
                        // A later mercancía with the same NoIdentificacion replaces an earlier one
                        // in the map.
                        mercanciasByNoIdentificacion.put(mercancia.getNoIdentificacion(), mercancia);
                    }
                    //endregion
                }
            }

            if ((comprobante.getConceptos() != null)
                    && (comprobante.getConceptos().getConcepto() != null)
                    && (comprobante.getConceptos().getConcepto().size() > 0)) {
                // One fracción lookup object serves all conceptos in this call, and it is created
                // only when there is at least one concepto.
                FraccionArancelariaBLImp fraccionArancelariaBl = new FraccionArancelariaBLImp();

                for (Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()) {
                    //region CCE202
                    if (!cantidadAduanaRegistrado) {
                        UnidadBL unidadBl = new UnidadBLImp();

                        UnidadTO filtro = new UnidadTO();
                        filtro.setactivo(true);
                        filtro.setTipo(TipoUnidadCFDI.COMERCIO_EXTERIOR.getTipo());

                        ArrayList<UnidadTO> unidades = unidadBl.getUnidadesBySearch(filtro, session);
                        HashSet<String> claves = new HashSet<>();

                        for (UnidadTO unidad : unidades) {
                            claves.add(unidad.getCodigo());
                        }

                        // Membership uses exact string equality with the codes returned by
                        // getCodigo. A null Unidad matches only if the catalog returned a null
                        // code, since HashSet accepts a null lookup.
                        if (!claves.contains(concepto.getUnidad())) {
                            conceptosCCE202.append(coma(conceptosCCE202))
                                    .append(comprobante.getConceptos().getConcepto().indexOf(concepto));
                        }
                    }
                    //endregion

                    //region CCE210
                    if ((concepto.getNoIdentificacion() != null)
                            && !concepto.getNoIdentificacion().isEmpty()) {
                        // Conceptos whose NoIdentificacion matches no mercancía fall outside
                        // CCE210.
                        if (mercanciasByNoIdentificacion.get(concepto.getNoIdentificacion()) != null) {
                            ComercioExterior.Mercancias.Mercancia mercanciaRelacionada = mercanciasByNoIdentificacion.get(concepto.getNoIdentificacion());

                            // The fracción's unit is consulted only when the mercancía has no
                            // UnidadAduana and names a non-empty fracción.
                            if ((mercanciaRelacionada.getUnidadAduana() == null)
                                    && (mercanciaRelacionada.getFraccionArancelaria() != null)
                                    && !mercanciaRelacionada.getFraccionArancelaria().isEmpty()) {
                                FraccionArancelariaTO fraccionArancelaria = fraccionArancelariaBl.existe(mercanciaRelacionada.getFraccionArancelaria());

                                // Nothing is reported when existe returns null or a fracción
                                // without a unit. A null concepto Unidad is reported against a set
                                // unit, because equals(null) is false.
                                if ((fraccionArancelaria != null)
                                        && (fraccionArancelaria.getUnidad() != null)
                                        && !fraccionArancelaria.getUnidad().isEmpty()
                                        && !fraccionArancelaria.getUnidad().equals(concepto.getUnidad())) {
                                    conceptosCCE210.append(coma(conceptosCCE210))
                                            .append(comprobante.getConceptos().getConcepto().indexOf(concepto));
                                }
                            }
                        }
                    }
                    //endregion
                }
            }

            // Each rule's clause is appended only when that rule collected at least one position,
            // so a failure message never carries an empty clause.
            if (conceptosCCE202.length() > 0) {
                CCE202.append(conceptosCCE202);
                MSG.append(coma(MSG)).append(CCE202);
            }

            if (conceptosCCE210.length() > 0) {
                CCE210.append(conceptosCCE210);
                MSG.append(coma(MSG)).append(CCE210);
            }
        }

        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
