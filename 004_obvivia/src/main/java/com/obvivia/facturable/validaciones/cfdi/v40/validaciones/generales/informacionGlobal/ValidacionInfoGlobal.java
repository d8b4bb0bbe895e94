package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.informacionGlobal;

import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.MesesFacturacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Periodicidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.time.LocalDate;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validación informacion global
 *
 */
public class ValidacionInfoGlobal extends AbstractValidacion implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger( ValidacionInfoGlobal.class );
	private final String INFO_GLOBAL = "Informacion Global inválida: ";
	/**
	 * Compared with case-sensitive equals, so any other spelling or case of the receiver name
	 * skips the whole validation.
	 */
	final String NOMBRE = "PUBLICO EN GENERAL";
	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> parametros ) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado( 1 );
		resultado.setMensaje( "Informacion Global válida" );
		
		
		// Solo aplica a comprobantes de ingreso para público en general
		if ( ! comprobante.getTipoDeComprobante().equals( CTipoDeComprobante.I ) || 
				! ( "XAXX010101000".equals( comprobante.getReceptor().getRfc() ) && 
						NOMBRE.equals( comprobante.getReceptor().getNombre() ) ) ) {
			return resultado;
		}
			
		if ( comprobante.getInformacionGlobal() == null ) {
			resultado.setResultado( 0 );
			resultado.setMensaje( INFO_GLOBAL + "El nodo Información global debe existir" );
			return resultado;
		}
		//Periodicidad
		if ( ( comprobante.getInformacionGlobal().getPeriodicidad() != null && !comprobante.getInformacionGlobal().getPeriodicidad().isEmpty() )  && 
				Periodicidad.fromString( comprobante.getInformacionGlobal().getPeriodicidad() ) == null ) {
			resultado.setResultado( 0 );
			resultado.setMensaje( INFO_GLOBAL + "Periodicidad no existente en el catálogo del SAT" );
		}
		// Meses
		if ( ( comprobante.getInformacionGlobal().getMeses() != null && !comprobante.getInformacionGlobal().getMeses().isEmpty() ) && 
				MesesFacturacion.fromString( comprobante.getInformacionGlobal().getMeses() ) == null ) {
			resultado.setResultado( 0 );
			resultado.setMensaje( INFO_GLOBAL + "No existe en el catálogo del SAT" );
		}
		// Año
		if ( comprobante.getInformacionGlobal().getAño() < LocalDate.now().getYear()-1 ) {
			resultado.setResultado( 0 );
			resultado.setMensaje( INFO_GLOBAL + "Año registrado no corresponde al año en curso o al año inmediato anterior");
		}
		
		// The pairing checks call equals on periodicidad and meses with no null test. A missing
		// value throws, and the catch reports result 0. An unknown periodicidad reported above
		// also reaches this point, and its message may be replaced.
		try {
			
			if ( comprobante.getInformacionGlobal().getPeriodicidad().equals( Periodicidad.BIMESTRAL.getClave() ) ) {
				// A bimonthly periodicity is accepted only with receiver regime key "621"; any
				// other key returns at once.
				if (!comprobante.getReceptor().getRegimenFiscalReceptor().equals( "621" ) ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( INFO_GLOBAL + "Regimen Fiscal incorrecto para la clave de Periodicidad registrada" );
					return resultado;
				}
				else {
					// Under bimonthly periodicity, meses must be one of the six two-month keys,
					// from ENERO_FEBRERO through NOVIEMBRE_DICIEMBRE.
					if ( !comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.ENERO_FEBRERO.getClave() ) && 
							!comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.MARZO_ABRIL.getClave() ) && 
							!comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.MAYO_JUNIO.getClave() ) && 
							!comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.JULIO_AGOSTO.getClave() ) && 
							!comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.SEPTIEMBRE_OCTUBRE.getClave() ) && 
							!comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.NOVIEMBRE_DICIEMBRE.getClave() ) ) {
						resultado.setResultado( 0 );
						resultado.setMensaje( INFO_GLOBAL + "Mes incorrecto para la clave de Periodicidad registrada" );
						return resultado;
					}
				}
			}
			else {
				// The reverse rule: any non-bimonthly periodicity that carries one of the
				// two-month keys fails.
				if ( comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.ENERO_FEBRERO.getClave() ) ||
						comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.MARZO_ABRIL.getClave() ) ||
						comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.MAYO_JUNIO.getClave() ) ||
						comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.JULIO_AGOSTO.getClave() ) ||
						comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.SEPTIEMBRE_OCTUBRE.getClave() ) ||
						comprobante.getInformacionGlobal().getMeses().equals( MesesFacturacion.NOVIEMBRE_DICIEMBRE.getClave() ) ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( INFO_GLOBAL + "Mes incorrecto para la clave de Periodicidad registrada" );
					return resultado;
				}
			}
		}catch (Exception e) {
			log.error( e.getMessage(), e );
			resultado.setResultado( 0 );
			resultado.setMensaje( "Error al validar método de exportación: " + e.getMessage() );
		}
		return resultado;
	}

}
