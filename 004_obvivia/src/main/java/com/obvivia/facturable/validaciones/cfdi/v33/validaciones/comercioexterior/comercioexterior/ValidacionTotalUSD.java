/*
 * Checks the TotalUSD attribute of the foreign-trade complement found in input under
 * "complemento". TotalUSD must be present when TipoOperacion is the TO_2 value, must equal the sum
 * of the ValorDolares of the mercancías, and must pass the two-decimal precision check. Each
 * failed rule appends a phrase to the shared MSG buffer. At the end, a non-empty buffer turns the
 * result from 1 with the success text into 0 with FAIL followed by the collected phrases. Without
 * a complement the result stays valid.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XTipoOperacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * <b>Atributo:</b> <code>CE.TotalUSD</code></br>
 *
 * </br>
 *
 * <table cellpadding="2" cellspacing="2" border="1">
 * <thead><tr><th>Criterio</th><th>Código de Error</th><th>Descripción</th></tr></thead>
 * <tbody>
 * <tr><td>debe registrarse cuando el atributo <code>CE.TipoOperacion</code> es <code>"2"</code></td></div>
 * <tr><td>(Atributo) no coincide con la suma (Importe) de ValorDolares de las mercancías</td></div>
 * <tr><td>debe registrarse con dos decimales</td></div>
 * </tbody>
 * </table>
 */
public class ValidacionTotalUSD extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("Atributo ").append("CE.TotalUSD").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ").append("CE.TotalUSD").append(" válido");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// MSG is an instance field reused across calls, so it is cleared first; otherwise phrases
		// from an earlier comprobante would be reported again.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());		
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
	 
		if(complemento != null) {
			if(complemento.getTipoOperacion() != null
					&& (XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion()))
					&& complemento.getTotalUSD() == null) {
				MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ")
						.append("CE.TipoOperacion").append(" es ").append(XTipoOperacion.TO_2.value());
			}
			if(complemento.getTotalUSD() != null) {
				if(complemento.getMercancias() != null
						&& complemento.getMercancias().getMercancia() != null
						&& complemento.getMercancias().getMercancia().size() > 0) {
					BigDecimal sumatoriaVolorDolares = BigDecimal.ZERO;
					for(ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {
						// A mercancía without ValorDolares adds zero, so goods of 100.25, null and
						// 50 sum to 150.25.
						sumatoriaVolorDolares = sumatoriaVolorDolares.add((mercancia.getValorDolares() != null)
								? mercancia.getValorDolares()
										: BigDecimal.ZERO);
					}
					// compareTo ignores scale, so a TotalUSD of 150.250 matches a sum of 150.25,
					// while 150.20 is reported with both amounts in the message.
					if(complemento.getTotalUSD().compareTo(sumatoriaVolorDolares) != 0) {
						MSG.append(coma(MSG)).append("(").append(complemento.getTotalUSD())
								.append(") no coincide con la suma (").append(sumatoriaVolorDolares).append(") de ")
								.append("ValorDolares").append(" de las mercancías");
					}
				}
				// The precision check runs whenever TotalUSD is present, even when there are no
				// mercancías to sum.
				if(!validarPresicionMonto(complemento.getTotalUSD(), 2)) {
					MSG.append(coma(MSG)).append("(").append(complemento.getTotalUSD().toPlainString())
							.append(") debe registrarse con dos decimales");
				}
			}
		}
		
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}

		return resultado;
	}
}
