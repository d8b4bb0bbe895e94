package com.obvivia.facturable.comprobantesFiscales.exporters;

import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.exporters.v2016.CfdiRIFXMLExporter;

public class ComprobanteRIPXMLExporterFactory {

	/**
	 * Retorna la versión del objeto exporter de Retenciones e Información de Pago
	 * Para 1.0 regresa el objeto para la generación del XML de RIP
	 */
	public IComprobanteRIPXMLExporter getExporter(VersionComprobante version){
		IComprobanteRIPXMLExporter exporter = null;
		
		// Only version "1.0" is matched; any other version returns null, so callers must check the
		// result before use.
		if(version.toString().equals("1.0")){
			exporter = new CfdiRIFXMLExporter();
		}
		
		return exporter;
	}
	
}
