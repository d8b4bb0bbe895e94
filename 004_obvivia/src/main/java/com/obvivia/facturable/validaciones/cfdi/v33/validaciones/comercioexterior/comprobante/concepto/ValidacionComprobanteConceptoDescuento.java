/*
 * Checks, when a foreign-trade complement is present, each concepto's Descuento against the
 * ValorDolares of the mercancía that shares its NoIdentificacion and carries tariff fraction
 * 98010001. That value is converted to the comprobante's currency before comparing. The mercancías
 * are first indexed by NoIdentificacion, keeping only those with that fraction and a ValorDolares,
 * and each concepto is then looked up in that map. Positions of conceptos whose discount falls
 * short are joined into one CCE212 text, and a non-empty MSG turns the result from 1 into 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionComprobanteConceptoDescuento extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("Comprobante.Conceptos.Concepto.Descuento")
			.append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder(
			"Comprobante.Conceptos.Concepto.Descuento").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");

	private final String FRACCION_ARANCELARIA_98010001 = "98010001";

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {

		ResultadoWS resultado = new ResultadoWS();
		this.MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());

		comprobante = (Comprobante) input.get("comprobante");
		
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if (complemento != null) {

			StringBuilder CCE212 = new StringBuilder("")
					.append("la suma de los valores de ")
					.append("Comprobante.Conceptos.Concepto.Descuento")
					.append(" donde el atributo ")
					.append("Comprobante.Conceptos.Concepto.NoIdentificacion")
					.append(" es el mismo que el de la mercancía relacionada convertida a la moneda del comprobante debe ser mayor o igual que la suma de los valores del atributo ")
					.append("CE.Mercancias.Mercancia.ValorDolares")
					.append(" de todas las mercancías que tengan la fracción arancelaria ")
					.append(this.FRACCION_ARANCELARIA_98010001)
					.append(" para los conceptos: ");

			StringBuilder conceptosCCE212 = new StringBuilder("");

			// Mercancías with the same NoIdentificacion overwrite each other here, so only the
			// last one in list order is compared.
			HashMap<String, ComercioExterior.Mercancias.Mercancia> mercanciasByNoIdentificacion = new HashMap<String, ComercioExterior.Mercancias.Mercancia>();

			if (complemento != null && complemento.getMercancias() != null
					&& complemento.getMercancias().getMercancia() != null
					&& complemento.getMercancias().getMercancia().size() > 0) {

				for (ComercioExterior.Mercancias.Mercancia mercancia : complemento
						.getMercancias().getMercancia()) {

					if (mercancia.getNoIdentificacion() != null
							&& !mercancia.getNoIdentificacion().isEmpty()
							&& mercancia.getFraccionArancelaria() != null
							&& this.FRACCION_ARANCELARIA_98010001.equals(mercancia
									.getFraccionArancelaria())
							&& mercancia.getValorDolares() != null) {

						mercanciasByNoIdentificacion.put(
								mercancia.getNoIdentificacion(), mercancia);

					}

				}

			}

			if (comprobante.getConceptos() != null
					&& comprobante.getConceptos().getConcepto() != null
					&& comprobante.getConceptos().getConcepto().size() > 0) {

				for (Comprobante.Conceptos.Concepto concepto : comprobante
						.getConceptos().getConcepto()) {

					// Conceptos without a discount or without NoIdentificacion are not checked,
					// nor are those whose NoIdentificacion matches no indexed mercancía.
					if (concepto.getDescuento() != null
							&& concepto.getNoIdentificacion() != null
							&& !concepto.getNoIdentificacion().isEmpty()) {

						ComercioExterior.Mercancias.Mercancia mercanciaRelacionada = mercanciasByNoIdentificacion
								.get(concepto.getNoIdentificacion());

						if (mercanciaRelacionada != null) {

							BigDecimal descuentoConcepto = concepto
									.getDescuento();

							// A null Moneda skips the comparison entirely for this concepto.
							if (comprobante.getMoneda() != null) {

								if (CMoneda.USD == comprobante.getMoneda()) {

									// In USD the discount is compared to ValorDolares as is.
									// compareTo returning -1 means the discount is smaller, and
									// only then is the concepto recorded, so equal values pass.
									if (descuentoConcepto
											.compareTo(mercanciaRelacionada
													.getValorDolares()) == -1) {

										conceptosCCE212
												.append(this
														.coma(conceptosCCE212))
												.append(comprobante
														.getConceptos()
														.getConcepto()
														.indexOf(concepto));

									}

								} else {

									// Without TipoCambioUSD no conversion is possible, so the
									// concepto is left unchecked.
									if (complemento != null
											&& complemento.getTipoCambioUSD() != null) {

										// Example: ValorDolares 100 and TipoCambioUSD 20 give 2000
										// in the comprobante's currency. A Descuento of 1500
										// compares as -1, so the concepto's position is recorded,
										// while 2000 or more passes.
										BigDecimal valorEquivalenteMonedaComprobanteMercanciaRelacionada = mercanciaRelacionada
												.getValorDolares()
												.multiply(
														complemento
																.getTipoCambioUSD());

										if (descuentoConcepto
												.compareTo(valorEquivalenteMonedaComprobanteMercanciaRelacionada) == -1) {

											conceptosCCE212
													.append(this
															.coma(conceptosCCE212))
													.append(comprobante
															.getConceptos()
															.getConcepto()
															.indexOf(concepto));

										}

									}

								}
							}

						}

					}

				}

			}

			// Each recorded position came from comparing one concepto with one mercancía. The
			// CCE212 text with the position list is added only when at least one position was
			// recorded.
			if (conceptosCCE212.length() > 0) {

				CCE212.append(conceptosCCE212);
				this.MSG.append(this.coma(this.MSG)).append(CCE212);

			}

		}

		if (this.MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(this.MSG).toString());
		}

		return resultado;

	}

}
