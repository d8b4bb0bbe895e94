/*
 * Enumerates the message keys for the XML administration process. Each constant stores the
 * property key from its declaration and returns it through getKey. Because the enum implements
 * IBundle, a constant can be passed straight to Bundle.get, which recognises this type and
 * resolves the key into text.
 */
package com.obvivia.facturable.resouceBundle;

public enum AdministradorXMLBundle implements IBundle {
	INFO_PROCESO_EXTERNO_PROVEEDORES_LCI_EXITOSO("administradorxml.info.procesoExterno.proveedores.lci.exitoso"),
	INFO_PROCESO_EXTERNO_VENCIMIENTOS_EXITOSO("administradorxml.info.procesoExterno.vencimientos.exitoso"),
	INFO_PROCESO_EXTERNO_DESCARGA_XML_S3_EXITOSA("administradorxml.info.procesoExterno.descargaXMLS3.exitosa"),
	INFO_PROCESO_EXTERNO_DESCARGA_XML_S3_DESCARGA_EXITOSA("administradorxml.info.procesoExterno.descargaXMLS3.descargaExitosa"),
	WARN_PROCESO_EXTERNO_ARCHIVOS_NO_ENCONTRADOS("administradorxml.info.procesoExterno.descargaXMLS3.archivosNoEncontrados"),
	ERROR_PROCESO_EXTERNO_DESCARGA_XML_S3_FALLO_BUCKET("administradorxml.error.procesoExterno.descargaXMLS3.falloBucket"),
	ERROR_PROCESO_EXTERNO_CONSULTA_ARCHIVOS_S3("administradorxml.error.procesoExterno.descargaXMLS3.falloConsultaS3"),
	INFO_PROCESO_EXTERNO_SUBIDA_XML_S3_EXITOSA("administradorxml.info.procesoExterno.subidaXMLS3.exito"),
	WARN_PROCESO_EXTERNO_SUBIDA_XML_S3_ARCHIVOS_NO_ENCONTRADOS("administradorxml.warn.procesoExterno.subidaXMLS3.archivosNoEncontrados"),
	ERROR_PROCESO_EXTERNO_SUBIDA_XML_S3_LISTAR_ARCHIVOS("administradorxml.error.procesoExterno.subidaXMLS3.error.listarArchivos"),
	INFO_PROCESO_EXTERNO_PROGRAMA_DESCARGA_XML_SAT("administradorxml.info.procesoExterno.programaDescargaXMLSAT.registroExistente"),
	/**
	 * This key does not start with the administradorxml prefix that the other constants use, so
	 * its text is looked up under a separate part of the key namespace.
	 */
	WARN_ZIP_NO_XML_ENCONTRADOS("warn.validador.zipSinXMLEncontrados")
	;
	
	/**
	 * Set once by the constructor, so every constant keeps exactly the literal given in its
	 * declaration.
	 */
	private final String key;
	
	private AdministradorXMLBundle(String key) {
		this.key = key;
	}
	
	@Override
	public String getKey() {
		return key;
	}
}
