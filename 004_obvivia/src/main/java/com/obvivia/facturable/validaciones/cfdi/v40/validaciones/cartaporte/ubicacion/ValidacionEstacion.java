/*
 * Checks the station attributes of the Ubicaciones in the first CartaPorte complement against the
 * transport nodes present in Mercancias, reporting in a ResultadoWS that starts as a pass. With
 * Autotransporte, any Ubicacion that has a NumEstacion fails immediately. With TransporteAereo,
 * TransporteMaritimo or TransporteFerroviario, every Ubicacion needs a NumEstacion, and one that
 * has it also needs NombreEstacion and TipoUbicacion. The Autotransporte check runs first and
 * returns on failure, so the second check runs only when the first passed or did not apply.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.ubicacion;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEstacion implements IValidacion
{
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,  DBSessionTO session, HashMap<String, Object> parametros)
	{
		ResultadoWS resultadoValidacion = new ResultadoWS();

		resultadoValidacion.setResultado(1);
		resultadoValidacion.setMensaje("Cartaporte - TotalDistRec valida.");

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

				// Example: Autotransporte with an Ubicacion whose NumEstacion is non-empty returns
				// 0 here, before the other transport nodes are looked at.
				if (carPorteVO.getMercancias().getAutotransporte() != null)
				{
					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{
						if (!(ubicacion.getNumEstacion() == null || ubicacion.getNumEstacion().isEmpty()))
						{
							resultadoValidacion.setResultado(0);
							resultadoValidacion.setMensaje(
									"No debe existir información en el atributo Ubicacion/NumEstacion, siempre que se registre el nodo “Mercancias:Autotransporte”.");
							return resultadoValidacion;
						}
					}
				}

				// Failures in this block set 0 and break out of the Ubicacion loop. The break that
				// follows then leaves the complement loop, so the message of the first failing
				// Ubicacion is the one returned.
				if (carPorteVO.getMercancias().getTransporteAereo() != null
						|| carPorteVO.getMercancias().getTransporteMaritimo() != null
						|| carPorteVO.getMercancias().getTransporteFerroviario() != null)
				{
					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{

						// Null and empty strings are both treated as absent for NumEstacion,
						// NombreEstacion and TipoUbicacion.
						if (!(ubicacion.getNumEstacion() == null || ubicacion.getNumEstacion().isEmpty()))
						{
							if (!(ubicacion.getNombreEstacion() == null || ubicacion.getNombreEstacion().isEmpty()))
							{
								if ((ubicacion.getTipoUbicacion() == null || ubicacion.getTipoUbicacion().isEmpty()))
								{
									resultadoValidacion.setResultado(0);
									resultadoValidacion.setMensaje(
											"Siempre que exista alguno de los nodos “Mercancias:TransporteFerroviario”,  “Mercancias:TransporteMaritimo” o “Mercancias:TransporteAereo”, el atributo Ubicacion/TipoUbicacion debe existir");
									break;
								}

							}
							else
							{
								resultadoValidacion.setResultado(0);
								resultadoValidacion.setMensaje(
										"Cuando el atributo Ubicacion/NumEstacion contenga un valor, el atributo Ubicacion/NombreEstacion debe existir");
								break;
							}
						}
						else
						{
							// * Si en el nodo “Mercancias” se registra “Mercancias:TransporteMaritimo”, atributo
							// “NumEstacion” debe
							// * contener el valor “02”.
							// * Si en el nodo “Mercancias” se registra “Mercancias:TransporteAereo”, atributo
							// “NumEstacion” debe
							// * contener el valor “03”.
							// * Si en el nodo “Mercancias” se registra “Mercancias:TransporteFerroviario”, atributo
							// “NumEstacion”
							// * debe contener el valor “04”.
							resultadoValidacion.setResultado(0);
							// Only the presence of NumEstacion is tested here; the keys listed in
							// the message are not compared with the transport node.
							resultadoValidacion.setMensaje(
									"NumEstacion debe contener la clave correspondiente a su nodo de Transporte: \n" +
											"• El valor “02”, cuando exista el nodo “Mercancias:TransporteMaritimo”.\n" +
											"• El valor “03”, cuando exista el nodo “Mercancias:TransporteAereo”.\n" +
											"• El valor “04”, cuando exista el nodo “Mercancias:TransporteFerroviario”.\n");
							break;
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
