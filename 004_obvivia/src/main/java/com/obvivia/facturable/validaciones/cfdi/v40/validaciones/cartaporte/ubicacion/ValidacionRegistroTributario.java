/*
 * Requires NumRegIdTrib on each Ubicacion of the first CartaPorte complement whose
 * RFCRemitenteDestinatario is the generic foreign RFC. Results go through a ResultadoWS that
 * starts as a pass and becomes 0 at the first Ubicacion that lacks the value.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.ubicacion;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionRegistroTributario extends AbstractValidacion implements IValidacion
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

				// A missing Ubicaciones node or an empty Ubicacion list skips the loop and leaves
				// the pass result.
				if (!(carPorteVO.getUbicaciones() == null || carPorteVO.getUbicaciones().getUbicacion().isEmpty()))
				{
					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{
						// The RFC is matched by exact text, so lowercase or padded values do not
						// trigger the rule.
						if (ubicacion.getRFCRemitenteDestinatario().equals("XEXX010101000"))
						{
							// A null or zero-length NumRegIdTrib fails. A string of spaces has a
							// length above zero and passes.
							if (ubicacion.getNumRegIdTrib() == null || ubicacion.getNumRegIdTrib().length() <= 0)
							{
								resultadoValidacion.setResultado(0);
								resultadoValidacion.setMensaje(
										"Cuando se registre en Ubicaciones/Ubicacion/RFCRemitenteDestinatario el RFC genérico extranjero (XEXX010101000), NumRegIdTrib debe contener un valor");
								break;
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
