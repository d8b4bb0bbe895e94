package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.toolkit.to.Catalogo;

/**
 * Almacena informacion referente a las marcas comerciales
 */
public class MarcaComercial extends Catalogo{

	/**
	 * Constructor por default
	 */
	public MarcaComercial(){
		
	}
	
}
