package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias.Mercancia;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.Date;
import java.util.HashMap;

/**
 * Checks CCE206/CCE207, which tie FraccionArancelaria to UnidadAduana "99", and CCE208, the
 * catalogue validity dates of each fraction against Comprobante.Fecha.
 */
public class ValidacionMercanciaFraccionArancelaria extends AbstractValidacion implements IValidacion {
	private final StringBuilder FAIL = new StringBuilder("CE.Mercancias.Mercancia.FraccionArancelaria").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Mercancias.Mercancia.FraccionArancelaria").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	private final String CLAVE_UNIDAD_SERVICIOS = "99";
	
	@Override
	public ResultadoWS validar(Comprobante comprobante,	DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());

		// Requires a comprobante under "comprobante" whenever some good has a fraction found in
		// the catalogue, because its Fecha is read there.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null) {
			/*
			 * CCE206: El atributo CE.Mercancias.Mercancia.FraccionArancelaria debe registrarse cuando el atributo
			 * CE.Mercancias.Mercancia.UnidadAduana tiene un valor distinto de 99.
			 */
			//  para las mercancías: 0,1,2,3
			StringBuilder CCE206 = new StringBuilder("")
				.append("el atributo ").append("CE.Mercancias.Mercancia.FraccionArancelaria")
				.append(" debe registrarse cuando el atributo ").append("CE.Mercancias.Mercancia.UnidadAduana")
				.append(" tiene un valor distinto de ").append(CLAVE_UNIDAD_SERVICIOS)
				.append(" para las mercancías: ");
			StringBuilder mercanciasCCE206 = new StringBuilder("");
			/*
			 * CCE207: El atributo CE.Mercancias.Mercancia.FraccionArancelaria no debe registrarse cuando el atributo CE.Mercancias.Mercancia.UnidadAduana
			 * tiene el valor 99.
			 */
			//  para las mercancías: 0,1,2,3
			StringBuilder CCE207 = new StringBuilder("")
				.append("el atributo ").append("CE.Mercancias.Mercancia.FraccionArancelaria")
				.append(" no debe registrarse cuando el atributo ").append("CE.Mercancias.Mercancia.UnidadAduana")
				.append(" tiene el valor ").append(CLAVE_UNIDAD_SERVICIOS)
				.append(" para las mercancías: ");
			StringBuilder mercanciasCCE207 = new StringBuilder("");
			
			/*
			 * CCE208: El atributo CE.Mercancias.Mercancia.FraccionArancelaria debe estar vigente con base en el catálogo c_FraccionArancelaria.
					Se debe comprobar la vigencia, de acuerdo con el catálogo c_FraccionArancelaria, de acuerdo con el valor registrado en el
					atributo CE.Mercancias.Mercancia.FraccionArancelaria cuando este se registra en el comprobante.
					Condiciones:
						Considerando la información del catálogo c_FraccionArancelaria, siendo esta información de la siguiente forma:
							● c_FraccionArancelaria.FIVigencia = Fecha de inicio de vigencia
							• c_FraccionArancelaria.FFVigencia = Fecha fin de vigencia
						Y la información registrada en el comprobante:
							• Fecha en el atributo Comprobante.Fecha del comprobante.
							• Valor en el atributo CE.Mercancias.Mercancia.FraccionArancelaria del comprobante.
						Se debe cumplir que cuando el comprobante tenga registrado el complemento comercio exterior,
							1. El atributo CE.Mercancias.Mercancia.FraccionArancelaria debe tener un inicio de vigencia menor a la fecha del cfdi :
								c_FraccionArancelaria.FIVigencia ≤ Comprobante.Fecha
								de lo contrario presenta error.
					O bien,
							2. El atributo CE.Mercancias.Mercancia.FraccionArancelaria debe tener un fin de vigencia mayor a la fecha del cfdi:
								c_FraccionArancelaria.FFVigencia ≥ Comprobante.Fecha
								de lo contrario presenta error.
			 */
			//  para las mercancías: 0,1,2,3
			StringBuilder CCE208_1 = new StringBuilder("")
					.append("el atributo ").append("CE.Mercancias.Mercancia.FraccionArancelaria")
					.append(" debe tener un inicio de vigencia menor a la fecha del cfdi en las mercancías: ");
			StringBuilder mercanciasCCE208_1 = new StringBuilder("");
			//  para las mercancías: 0,1,2,3
			StringBuilder CCE208_2 = new StringBuilder("")
					.append("el atributo ").append("CE.Mercancias.Mercancia.FraccionArancelaria")
					.append(" debe tener un fin de vigencia mayor a la fecha del cfdi en las mercancías: ");
			StringBuilder mercanciasCCE208_2 = new StringBuilder("");
			if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
				FraccionArancelariaBLImp fraccionArancelariaBl = new FraccionArancelariaBLImp();
				for(Mercancia mercancia : complemento.getMercancias().getMercancia()) {
					// CCE206/207 apply only when UnidadAduana is present. With "99" any non-null
					// fraction fails, even an empty one; with another unit a null or empty
					// fraction fails.
					if(mercancia.getUnidadAduana() != null && ! mercancia.getUnidadAduana().isEmpty() ) {
						if(CLAVE_UNIDAD_SERVICIOS.equals(mercancia.getUnidadAduana())) {
							if(mercancia.getFraccionArancelaria() != null)
								mercanciasCCE207.append(coma(mercanciasCCE207)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
						} else {
							if(mercancia.getFraccionArancelaria() == null || mercancia.getFraccionArancelaria().isEmpty())
								mercanciasCCE206.append(coma(mercanciasCCE206)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
						}
					}
					// The date checks need a non-empty fraction that exists in the catalogue;
					// unknown fractions are skipped here.
					if(mercancia.getFraccionArancelaria() == null || mercancia.getFraccionArancelaria().isEmpty())
						continue;
					
					// CCE208
					FraccionArancelariaTO fraccionArancelaria = fraccionArancelariaBl.existe(mercancia.getFraccionArancelaria());
					if(fraccionArancelaria == null)
						continue;	
					Date fechaComprobante = comprobante.getFecha().toGregorianCalendar().getTime();
					Date fechaInicioVigenciaFraccionArancelaria = fraccionArancelaria.getFiVigencia();
					Date fechaFinVigenciaFraccionArancelaria = fraccionArancelaria.getFfVigencia(); // puede ser null
					// Without a start date no date check is done, and the end-date check is
					// skipped as well.
					if(fechaComprobante == null || fechaInicioVigenciaFraccionArancelaria == null)
						continue;
					// CCE208_1 fails when the date is strictly before the start of validity, so a
					// date equal to the start passes.
					if(fechaComprobante.before(fechaInicioVigenciaFraccionArancelaria)) {
						mercanciasCCE208_1.append(coma(mercanciasCCE208_1)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
					}
					// A null end date means validity has no end, so only the start is checked.
					if(fechaFinVigenciaFraccionArancelaria == null)
						continue;
					// CCE208_2 fails only when the date is strictly after the end, so the end date
					// itself still passes.
					if(fechaComprobante.after(fechaFinVigenciaFraccionArancelaria)) {
						mercanciasCCE208_2.append(coma(mercanciasCCE208_2)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
					}
				}
			}

			if(mercanciasCCE206.length() > 0) {
				CCE206.append(mercanciasCCE206);
				MSG.append(coma(MSG)).append(CCE206);
			}
			if(mercanciasCCE207.length() > 0) {
				CCE207.append(mercanciasCCE207);
				MSG.append(coma(MSG)).append(CCE207);
			}
			if(mercanciasCCE208_1.length() > 0) {
				CCE208_1.append(mercanciasCCE208_1);
				MSG.append(coma(MSG)).append(CCE208_1);
			}
			if(mercanciasCCE208_2.length() > 0) {
				CCE208_2.append(mercanciasCCE208_2);
				MSG.append(coma(MSG)).append(CCE208_2);
			}
		}
			
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}

}
