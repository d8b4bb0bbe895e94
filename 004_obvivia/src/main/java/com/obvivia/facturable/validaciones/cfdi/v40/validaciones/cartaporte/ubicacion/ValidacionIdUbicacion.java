/*
 * Fails the first CartaPorte complement when any Mercancia carries a non-empty CantidadTransporta;
 * otherwise the ResultadoWS stays at 1. The decision reads only CantidadTransporta, and no
 * Ubicacion or IdUbicacion field is consulted.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.ubicacion;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionIdUbicacion implements IValidacion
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

				// Unlike the sibling checks, a missing Mercancias node or Mercancia list is
				// tolerated here and yields a pass.
				if (carPorteVO.getMercancias() != null && carPorteVO.getMercancias().getMercancia() != null)
				{
					for (CartaPorte.Mercancias.Mercancia mercancia : carPorteVO.getMercancias().getMercancia())
					{
						if (!(mercancia.getCantidadTransporta() == null || mercancia.getCantidadTransporta().isEmpty()))
						{
							resultadoValidacion.setResultado(0);
							resultadoValidacion.setMensaje(
									"Cuando exista el nodo Mercancias/Mercancia/CantidadTransporta, se debe registrar IdUbicacion.");
							// Leaves the Mercancia loop at the first match; the break that follows
							// then ends the complement loop.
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
