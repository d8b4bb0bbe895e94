package com.obvivia.facturable.comprobantesFiscales.enums;

/**
 * Estatus procesamiento de un archivo
 * 
 */
public enum ProcesamientoArchivo {
	
	// Archivo se procesó correctamente
	SIN_PROBLEMAS,
	// No se pudo renombrar el archivo
	ERROR_AL_RENOMBRAR,
	// No se pudo extraer el contenido de un archivo zip
	ERROR_AL_DESCOMPRIMIR,
	// No se pudieron enumerar el contenido del archivo y
	// la ruta no era un archivo
	ERROR_AL_LISTAR_ARCHIVOS,
	// La ruta a cualquier archivo o directorio no existe
	RUTA_NO_EXISTE,
	// La ruta a cualquier archivo o directorio
	// es inválida (nula)
	RUTA_INVALIDA,
	// La ruta por la ruta relativa no deterninaba
	// nada tangible
	NO_ES_ARCHIVO,
	// El archivo no es un CFDI y
	// su nombre contiene una palabra
	// prohibida
	IGNORADO_POR_NOMBRE_INVALIDO,
	// La extensión del archivo no se pudo
	// leer
	SIN_EXTENSION,
	// No estamos seguros de que se hizo
	INDETERMINADO
	
}
