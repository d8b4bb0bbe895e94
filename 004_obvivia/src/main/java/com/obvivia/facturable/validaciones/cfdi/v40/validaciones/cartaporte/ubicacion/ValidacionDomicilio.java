/*
 * Runs as one IValidacion over the first CartaPorte complement and returns a ResultadoWS that
 * starts as a pass. The result becomes 0 with a message at the first rail-station Ubicacion that
 * breaks the Domicilio rule. When Mercancias has no TransporteFerroviario, the Ubicaciones are not
 * visited and the pass result is returned.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.ubicacion;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * For rail transport, rejects any Ubicacion whose TipoEstacion is "02" and that carries a
 * Domicilio. For Ubicaciones in Mexico it runs a postal code lookup, but the return value is
 * ignored and never changes the result.
 */
public class ValidacionDomicilio implements IValidacion
{
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,  DBSessionTO session, HashMap<String, Object> parametros)
	{
		ResultadoWS resultadoValidacion = new ResultadoWS();

		// Result 1 is the pass value, and only the TipoEstacion branch below changes it.
		resultadoValidacion.setResultado(1);
		resultadoValidacion.setMensaje("Cartaporte - TotalDistRec valida.");

		// An absent or empty complement list ends the check with a pass.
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

				if (carPorteVO.getMercancias().getTransporteFerroviario() != null)
				{

					// validar estacion ubicaciones/ubicación/domicilio
					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{
						// The constant is written first, so a null TipoEstacion fails the
						// comparison instead of throwing. The else branch is reached only when
						// this condition does not match.
						if ("02".equals(ubicacion.getTipoEstacion()) && ubicacion.getDomicilio() != null)
						{
							resultadoValidacion.setResultado(0);
							resultadoValidacion.setMensaje(
									"Cuando exista el nodo “Mercancias:TransporteFerroviario” y en el atributo Ubicacion/TipoEstacion, se registre el valor “02” con descripción “Intermedia”, este nodo no debe existir.");
							return resultadoValidacion;
						}
						else if (ubicacion.getDomicilio() != null && ubicacion.getDomicilio().getPais().equals(CPais.MEX))
						{
							// A new CodigoPostalBLImp is built for each matching Ubicacion, and
							// the session passed to validar is not handed to it.
							CodigoPostalBLImp codigoPostalBO = new CodigoPostalBLImp();

							codigoPostalBO.getCodigoPostal(ubicacion.getDomicilio().getCodigoPostal());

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
