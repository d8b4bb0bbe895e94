/*
 * Checks that each concepto's Descuento covers the dollar value of its matching mercancía with
 * fracción arancelaria 98010001, when a Comercio Exterior complement is present. The mercancías
 * are first indexed by NoIdentificacion, keeping only those with that fracción and a ValorDolares.
 * Each concepto with a Descuento and a NoIdentificacion is then looked up in that index. The
 * comparison is made in the invoice currency: directly against ValorDolares when Moneda is USD,
 * otherwise against ValorDolares times the complement's TipoCambioUSD. Positions of conceptos
 * whose discount falls short are gathered into the CCE212 clause, and that clause makes the result
 * a failure.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionComprobanteConceptoDescuento extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL = new StringBuilder()
            .append("Comprobante.Conceptos.Concepto.Descuento")
            .append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder()
            .append("Comprobante.Conceptos.Concepto.Descuento")
            .append(" válido: ");
    private final StringBuilder MSG = new StringBuilder("");

    /**
     * Only mercancías carrying exactly this fracción arancelaria, compared with equals, take part
     * in the discount check.
     */
    private final String FRACCION_ARANCELARIA_98010001 = "98010001";

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        if (complemento != null) {
            StringBuilder CCE212 = new StringBuilder("")
                    .append("la suma de los valores de ")
                    .append("Comprobante.Conceptos.Concepto.Descuento").append(" donde el atributo ")
                    .append("Comprobante.Conceptos.Concepto.NoIdentificacion")
                    .append(" es el mismo que el de la mercancía relacionada")
                    .append(" convertida a la moneda del comprobante")
                    .append(" debe ser mayor o igual que la suma de los valores del atributo ")
                    .append("CE.Mercancias.Mercancia.ValorDolares")
                    .append(" de todas las mercancías que tengan la fracción arancelaria ").append(FRACCION_ARANCELARIA_98010001)
                    .append(" para los conceptos: ");
            StringBuilder conceptosCCE212 = new StringBuilder("");
            // Keyed by NoIdentificacion. When two qualifying mercancías share one, the later in
            // the list replaces the earlier, so only its ValorDolares is compared.
            HashMap<String, ComercioExterior.Mercancias.Mercancia> mercanciasByNoIdentificacion = new HashMap<>();

            if ((complemento != null)
                    && (complemento.getMercancias() != null)
                    && (complemento.getMercancias().getMercancia() != null)
                    && (complemento.getMercancias().getMercancia().size() > 0)) {
                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {
                    // Mercancías with an empty NoIdentificacion or no ValorDolares are left out,
                    // so a concepto can never be matched to them.
                    if ((mercancia.getNoIdentificacion() != null)
                            && !mercancia.getNoIdentificacion().isEmpty()
                            && (mercancia.getFraccionArancelaria() != null)
                            && FRACCION_ARANCELARIA_98010001.equals(mercancia.getFraccionArancelaria())
                            && mercancia.getValorDolares() != null) {
                        mercanciasByNoIdentificacion.put(mercancia.getNoIdentificacion(), mercancia);
                    }
                }
            }

            if ((comprobante.getConceptos() != null)
                    && (comprobante.getConceptos().getConcepto() != null)
                    && (comprobante.getConceptos().getConcepto().size() > 0)) {
                // Conceptos are skipped and never reported if they lack a Descuento or a
                // NoIdentificacion, or if their NoIdentificacion matches no qualifying mercancía.
                for (Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()) {
                    if ((concepto.getDescuento() != null)
                            && (concepto.getNoIdentificacion() != null)
                            && !concepto.getNoIdentificacion().isEmpty()) {
                        ComercioExterior.Mercancias.Mercancia mercanciaRelacionada = mercanciasByNoIdentificacion.get(concepto.getNoIdentificacion());

                        if (mercanciaRelacionada != null) {
                            BigDecimal descuentoConcepto = concepto.getDescuento();

                            // No comparison is made, and the concepto passes, when Moneda is
                            // absent or when Moneda is not USD and TipoCambioUSD is absent.
                            if (comprobante.getMoneda() != null) {
                                if (CMoneda.USD == comprobante.getMoneda()) {
                                    // compareTo returns -1 only when the discount is strictly
                                    // smaller, so an equal amount passes. Descuento 100.00 against
                                    // ValorDolares 100 is accepted because compareTo ignores
                                    // scale.
                                    if (descuentoConcepto.compareTo(mercanciaRelacionada.getValorDolares()) == -1) {
                                        conceptosCCE212.append(coma(conceptosCCE212))
                                                .append(comprobante.getConceptos().getConcepto().indexOf(concepto));
                                    }
                                } else if ((complemento != null) && (complemento.getTipoCambioUSD() != null)) {
                                    // Converts the dollar value to the invoice currency.
                                    // ValorDolares 100 at TipoCambioUSD 17.50 gives 1750.00, so a
                                    // Descuento of 1500 is reported and one of 1750 is not.
                                    BigDecimal valorEquivalenteMonedaComprobanteMercanciaRelacionada = mercanciaRelacionada.getValorDolares().multiply(complemento.getTipoCambioUSD());

                                    if (descuentoConcepto.compareTo(valorEquivalenteMonedaComprobanteMercanciaRelacionada) == -1) {
                                        conceptosCCE212.append(coma(conceptosCCE212))
                                                .append(comprobante.getConceptos().getConcepto().indexOf(concepto));
                                    }
                                }
                            }
                        }

                    }
                }
            }

            // The clause, with its list of positions, is added only when at least one concepto
            // fell short.
            if (conceptosCCE212.length() > 0) {
                CCE212.append(conceptosCCE212);
                MSG.append(coma(MSG)).append(CCE212);
            }
        }

        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
