/*
 * Counts Origen and Destino Ubicaciones in the first CartaPorte complement and fails the
 * ResultadoWS when the counts fall short for the transport nodes in Mercancias. Rail needs at
 * least one Origen and five Destino. Autotransporte, maritime or air needs at least one of each. A
 * rail failure leaves the complement loop at once, so the second count runs only when the first
 * passed or did not apply.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.ubicacion;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionUbicacion implements IValidacion
{
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,  DBSessionTO session, HashMap<String, Object> parametros)
	{
		ResultadoWS resultadoValidacion = new ResultadoWS();

		resultadoValidacion.setResultado(1);
		resultadoValidacion.setMensaje("Cartaporte - Ubicacion valida.");

		if (comprobanteVO.getComplemento() == null || comprobanteVO.getComplemento().getAny() == null
				|| !(comprobanteVO.getComplemento().getAny().size() > 0))
		{
			return resultadoValidacion;
		}
		for (Object objCompl : comprobanteVO.getComplemento().getAny())
		{
			if (objCompl instanceof CartaPorte)
			{
				CartaPorte carPorteVO = (CartaPorte) objCompl;

				// The rail rule applies only when at least one Ubicacion exists; an empty list
				// passes.
				if (carPorteVO.getMercancias().getTransporteFerroviario() != null
						&& (carPorteVO.getUbicaciones() != null && carPorteVO.getUbicaciones().getUbicacion().size() > 0))
				{
					int cantidadOrigen = 0;
					int cantidadDestino = 0;
					// Debe existir al menos un nodo Ubicaciones/Ubicacion, donde el atributo TipoUbicacion contenga
					// el valor “Origen” y
					// al menos 5 que contengan el valor “Destino”.
					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{
						// Both tests run for each Ubicacion, and a TipoUbicacion that is neither
						// value is counted in neither.
						if (ubicacion.getTipoUbicacion().equals("Origen"))
						{
							cantidadOrigen++;
						}
						if (ubicacion.getTipoUbicacion().equals("Destino"))
						{
							cantidadDestino++;
						}
					}
					// Example: one Origen and four Destino make 1 > 0 true but 4 >= 5 false, so
					// the check fails.
					if (!(cantidadOrigen > 0 && cantidadDestino >= 5))
					{
						resultadoValidacion.setResultado(0);
						resultadoValidacion.setMensaje(
								"Debe existir al menos un nodo Ubicaciones/Ubicacion, donde el atributo TipoUbicacion contenga el valor “Origen” y al menos 5 que contengan el valor “Destino”.");
						// This break exits the complement loop directly and skips the second
						// block.
						break;
					}

				}
				// With fewer than two Ubicaciones this block is skipped and the result stays as it
				// was.
				if ((carPorteVO.getMercancias().getAutotransporte() != null
						|| carPorteVO.getMercancias().getTransporteMaritimo() != null
						|| carPorteVO.getMercancias().getTransporteAereo() != null)
						&& (carPorteVO.getUbicaciones() != null && carPorteVO.getUbicaciones().getUbicacion().size() >= 2))
				{
					int cantidadOrigen = 0;
					int cantidadDestino = 0;
					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{
						if (ubicacion.getTipoUbicacion().equals("Origen"))
						{
							cantidadOrigen++;
						}
						if (ubicacion.getTipoUbicacion().equals("Destino"))
						{
							cantidadDestino++;
						}
					}
					// Example: two Origen and zero Destino fail, while one of each passes.
					if (!(cantidadOrigen > 0 && cantidadDestino > 0))
					{
						resultadoValidacion.setResultado(0);
						resultadoValidacion.setMensaje(
								"Debe existir al menos un nodo Ubicaciones/Ubicacion, donde el atributo TipoUbicacion contenga el valor “Origen” y al menos un nodo que contenga el valor “Destino”.");
						break;
					}

				}

				// solo se valida el primer complemento CartaPorte
				break;
			}
		}

		return resultadoValidacion;
	}
}
