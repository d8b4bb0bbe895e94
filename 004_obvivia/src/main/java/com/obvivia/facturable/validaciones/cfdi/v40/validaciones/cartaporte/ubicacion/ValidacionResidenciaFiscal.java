/*
 * Ties ResidenciaFiscal to NumRegIdTrib on each Ubicacion of the first CartaPorte complement,
 * reporting in a ResultadoWS that starts as a pass. With a NumRegIdTrib, ResidenciaFiscal must be
 * present, must resolve through CPais.fromValue and must not be MEX. Without one, a
 * ResidenciaFiscal with a non-empty value fails.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.ubicacion;

import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionResidenciaFiscal implements IValidacion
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

				if (!(carPorteVO.getUbicaciones() == null || carPorteVO.getUbicaciones().getUbicacion().isEmpty()))
				{
					for (CartaPorte.Ubicaciones.Ubicacion ubicacion : carPorteVO.getUbicaciones().getUbicacion())
					{
						if (!(ubicacion.getNumRegIdTrib() == null || ubicacion.getNumRegIdTrib().isEmpty()))
						{
							// ResidenciaFiscal must be present once NumRegIdTrib is set.
							if (ubicacion.getResidenciaFiscal() == null)
							{
								resultadoValidacion.setResultado(0);
								resultadoValidacion.setMensaje(
										"Este atributo debe existir siempre que Ubicaciones/Ubicacion/NumRegIdTrib contenga un valor, en caso contrario se debe omitir.");
								break;
							}
							// Only a non-empty value goes through the country checks; an empty
							// value alongside a NumRegIdTrib passes.
							if (ubicacion.getResidenciaFiscal().value().length() > 0)
							{
								try
								{
									CPais.fromValue(ubicacion.getResidenciaFiscal().value());
								}
								catch (Exception e)
								{
									// This failure does not break the loop, so the MEX test still
									// runs and later Ubicaciones may replace the message. The
									// result itself never goes back to 1.
									resultadoValidacion.setResultado(0);
									resultadoValidacion.setMensaje("Pais registrado invalido");
								}
								// Example: NumRegIdTrib "123" with ResidenciaFiscal MEX sets 0
								// with the MEX message and stops the loop.
								if (ubicacion.getResidenciaFiscal().equals(CPais.MEX))
								{
									resultadoValidacion.setResultado(0);
									resultadoValidacion.setMensaje(
											"La clave registrada en Ubicacion/ResidenciaFiscal debe ser distinta a MEX");
									break;
								}
							}

						}
						else if (ubicacion.getResidenciaFiscal() != null
								&& ubicacion.getResidenciaFiscal().value().length() > 0)
						{
							resultadoValidacion.setResultado(0);
							resultadoValidacion.setMensaje(
									"Este atributo debe existir siempre que Ubicaciones/Ubicacion/NumRegIdTrib contenga un valor, en caso contrario se debe omitir.");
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
