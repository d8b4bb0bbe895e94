/*
 * Turns two fixed lists of schema file names into arrays of XML Sources, each read from the
 * classpath through this class's class loader. XSDS and XSDS40 share most entries. They differ in
 * the first schema and the payments schema, and XSDS40 adds four more. Each getter builds a new
 * array, in list order, with a newly opened stream per entry.
 */
package com.obvivia.facturable.comprobantes.cfdi.validation;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class LocalSchemas {

	/**
	 * Names carry no leading slash because ClassLoader.getResourceAsStream resolves them against
	 * the classpath root.
	 */
	private static final String CFD_3_XSD = "cfdv33.xsd";
	private static final String CFD_40_XSD = "cfdv40.xsd";
	private static final String TIMBRE_XSD= "TimbreFiscalDigitalv11.xsd";
	private static final String AEROLINEAS_XSD= "aerolineas.xsd";
	private static final String DESTRUCCION_XSD= "certificadodedestruccion.xsd";
	private static final String REGISTRO_XSD= "cfdiregistrofiscal.xsd";
	private static final String CEXTERIOR_XSD= "ComercioExterior11.xsd";
	private static final String COMBUSTIBLE_XSD= "consumodecombustibles.xsd";
	private static final String DETALLISTA_XSD= "detallista.xsd";
	private static final String DIVISAS_XSD= "Divisas.xsd";
	private static final String DONAT_XSD = "donat11.xsd";
	private static final String ECC_XSD = "ecc11.xsd";
	private static final String ECC12_XSD = "ecc12.xsd";
	private static final String IEDU_XSD= "iedu.xsd";
	private static final String IMPLOCAL_XSD= "implocal.xsd";
	private static final String INE_XSD= "INE11.xsd";
	private static final String LEYENDAS_XSD= "leyendasFisc.xsd";
	private static final String NOMINA_XSD= "nomina12.xsd";
	private static final String NOTARIOS_XSD= "notariospublicos.xsd";
	private static final String OBRAS_ARTE_XSD= "obrasarteantiguedades.xsd";
	private static final String ESPECIE_XSD= "pagoenespecie.xsd";
	private static final String PAGOS_XSD= "Pagos10.xsd";
	private static final String PAGOS20_XSD= "Pagos20.xsd";
	private static final String PFIC_XSD= "pfic.xsd";
	private static final String VEHICULO_SUSTITUCION_XSD= "renovacionysustitucionvehiculos.xsd";
	private static final String PARCIAL_CONSTRUCCION_XSD= "servicioparcialconstruccion.xsd";
	private static final String SPEI_XSD= "spei.xsd";
	private static final String TERCEROS_XSD= "terceros11.xsd";
	private static final String TURISTA_XSD= "TuristaPasajeroExtranjero.xsd";
	private static final String VALES_XSD= "valesdedespensa.xsd";
	private static final String VEHICULO_USADO_XSD= "vehiculousado.xsd";
	private static final String VENTA_VEHICULO_XSD= "ventavehiculos11.xsd";
	private static final String CARTA_PORTE20_XSD= "CartaPorte20.xsd";
	private static final String CARTA_PORTE30_XSD= "CartaPorte30.xsd";
	private static final String CARTA_PORTE31_XSD= "CartaPorte31.xsd";
	private static final String CEXTERIOR20_XSD= "ComercioExterior20.xsd";
	
	
	/**
	 * Thirty entries, headed by cfdv33.xsd, with Pagos10.xsd and CartaPorte20.xsd as the only
	 * payments and CartaPorte versions. The constants for version 40, ECC 12, Pagos 2.0,
	 * CartaPorte 3.0 and 3.1 and ComercioExterior 2.0 are left out.
	 */
	private static final String[] XSDS = { CFD_3_XSD, TIMBRE_XSD, AEROLINEAS_XSD, DESTRUCCION_XSD, REGISTRO_XSD,
				CEXTERIOR_XSD, COMBUSTIBLE_XSD, DETALLISTA_XSD, DIVISAS_XSD, DONAT_XSD, ECC_XSD,
				IEDU_XSD, IMPLOCAL_XSD, INE_XSD, LEYENDAS_XSD, NOMINA_XSD, NOTARIOS_XSD,
				OBRAS_ARTE_XSD, ESPECIE_XSD, PAGOS_XSD , PFIC_XSD, VEHICULO_SUSTITUCION_XSD,
				PARCIAL_CONSTRUCCION_XSD, SPEI_XSD, TERCEROS_XSD, TURISTA_XSD,
				VALES_XSD, VEHICULO_USADO_XSD, VENTA_VEHICULO_XSD,
				CARTA_PORTE20_XSD
				};
	/**
	 * Thirty-three entries: the same first twenty-nine positions with cfdv40.xsd and Pagos20.xsd
	 * swapped in, then CartaPorte30, ComercioExterior20, ecc12 and CartaPorte31. Both ecc11 and
	 * ecc12, and both ComercioExterior versions, are kept.
	 */
	private static final String[] XSDS40 = { CFD_40_XSD, TIMBRE_XSD, AEROLINEAS_XSD, DESTRUCCION_XSD, REGISTRO_XSD,
				CEXTERIOR_XSD, COMBUSTIBLE_XSD, DETALLISTA_XSD, DIVISAS_XSD, DONAT_XSD, ECC_XSD,
				IEDU_XSD, IMPLOCAL_XSD, INE_XSD, LEYENDAS_XSD, NOMINA_XSD, NOTARIOS_XSD,
				OBRAS_ARTE_XSD, ESPECIE_XSD, PAGOS20_XSD , PFIC_XSD, VEHICULO_SUSTITUCION_XSD,
				PARCIAL_CONSTRUCCION_XSD, SPEI_XSD, TERCEROS_XSD, TURISTA_XSD,
				VALES_XSD, VEHICULO_USADO_XSD, VENTA_VEHICULO_XSD,
				CARTA_PORTE30_XSD, CEXTERIOR20_XSD, ECC12_XSD, CARTA_PORTE31_XSD
				};

	
	/**
	 * Returns one StreamSource per XSDS entry at the same index, so schemas[0] is always the
	 * cfdv33.xsd source.
	 */
	public Source[] getLocalSchemaSources() {
		Source[] schemas= new Source[XSDS.length];
		for (int i= 0; i < XSDS.length; i++) {
			// ClassLoader.getResourceAsStream returns null for a missing resource, so that entry
			// becomes a source with a null stream and no exception is raised here.
			schemas[i]= new StreamSource(getClass().getClassLoader().getResourceAsStream(XSDS[i]));
		}
        return schemas;
    }

	/**
	 * Works like getLocalSchemaSources over XSDS40. Each call opens new streams, so each returned
	 * array can only be read once.
	 */
	public Source[] getLocalSchemaSources40() {
		Source[] schemas= new Source[XSDS40.length];
		for (int i= 0; i < XSDS40.length; i++) {
			schemas[i]= new StreamSource(getClass().getClassLoader().getResourceAsStream(XSDS40[i]));
		}
        return schemas;
    }

}
