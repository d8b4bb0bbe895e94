/*
 * Checks DistanciaRecorrida on the Ubicaciones of the first CartaPorte complement and reports the
 * outcome in a ResultadoWS. The result starts at 1 and switches to 0 with a message at the first
 * offending Ubicacion. When Mercancias has neither Autotransporte nor TransporteFerroviario, no
 * Ubicacion may carry a nonzero distance. When either node is present, each Destino must carry a
 * nonzero distance and every other Ubicacion must not.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.ubicacion;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionDistanciaRecorrida implements IValidacion
{

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,  DBSessionTO session, HashMap<String, Object> parametros)
	{
		ResultadoWS resultadoValidacion = new ResultadoWS();

		// Result 1 is the pass value; each failing branch below overwrites it with 0 and returns
		// at once, so only the first violation is reported.
		resultadoValidacion.setResultado(1);
		resultadoValidacion.setMensaje("Cartaporte - TotalDistRec valida.");

		// With no complement list, or an empty one, there is nothing to check and the pass result
		// is returned unchanged.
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

				// Example: a CartaPorte with only TransporteMaritimo takes this branch, and an
				// Ubicacion with DistanciaRecorrida 12.5 fails it.
				if (carPorteVO.getMercancias().getTransporteFerroviario() == null
						&& carPorteVO.getMercancias().getAutotransporte() == null)
				{

					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{
						// BigDecimal.equals also compares scale, so a distance of 0.00 does not
						// equal ZERO and counts as nonzero in this test and in the tests below.
						if (!(ubicacion.getDistanciaRecorrida() == null)
								&& !(ubicacion.getDistanciaRecorrida().equals(BigDecimal.ZERO)))
						{
							resultadoValidacion.setResultado(0);
							resultadoValidacion.setMensaje(
									"DistanciaRecorrida debe existir cuando se registre alguno de los siguientes nodos “Mercancias:Autotransporte” o “Mercancias:TransporteFerroviario”, y el atributo Ubicaciones/Ubicación/TipoUbicacion contenga el valor “Destino”.");
							return resultadoValidacion;

						}
					}
				}
				else
				{
					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{
						// Si en el nodo “Mercancias” se registra alguno de los nodos
						// “Mercancias:Autotransporte” o “Mercancias:TransporteFerroviario”, y atributo TipoUbicacion el
						// valor es Destino, debe contener un valor.
						if (ubicacion.getTipoUbicacion().equals("Destino"))
						{
							if (ubicacion.getDistanciaRecorrida() == null
									|| ubicacion.getDistanciaRecorrida().equals(BigDecimal.ZERO))
							{
								resultadoValidacion.setResultado(0);
								resultadoValidacion.setMensaje(
										"DistanciaRecorrida debe existir cuando se registre alguno de los siguientes nodos “Mercancias:Autotransporte” o “Mercancias:TransporteFerroviario”, y el atributo Ubicaciones/Ubicación/TipoUbicacion contenga el valor “Destino”.");
								return resultadoValidacion;
							}
						}
						else
						{
							// Non-Destino stops, such as an Origen, fail when they carry a nonzero
							// distance.
							if (!(ubicacion.getDistanciaRecorrida() == null)
									&& !(ubicacion.getDistanciaRecorrida().equals(BigDecimal.ZERO)))
							{

								resultadoValidacion.setResultado(0);
								resultadoValidacion.setMensaje(
										"DistanciaRecorrida debe existir cuando se registre alguno de los siguientes nodos “Mercancias:Autotransporte” o “Mercancias:TransporteFerroviario”, y el atributo Ubicaciones/Ubicación/TipoUbicacion contenga el valor “Destino”.");
								return resultadoValidacion;
							}
						}
					}
				}

				// solo se valida el primer complemento CartaPorte
				break;
			}
		}

		return resultadoValidacion;
	}
}
