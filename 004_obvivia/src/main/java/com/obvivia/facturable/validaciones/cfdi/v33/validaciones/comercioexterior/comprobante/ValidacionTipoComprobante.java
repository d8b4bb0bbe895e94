package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Clase para validar el atributo Comprobante.TipoDeComprobante
 */
public class ValidacionTipoComprobante extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("Atributo ")
			.append("Comprobante.TipoDeComprobante").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("Atributo ")
			.append("Comprobante.TipoDeComprobante").append(" válido");
	private final StringBuilder MSG = new StringBuilder("");
	
	public ValidacionTipoComprobante(){
		super();
	}
	
	/**
	 * Valida que el elemento Comprobante.tipoComprobante sea el valor E, I o T
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());
		
		comprobante = (Comprobante) input.get("comprobante");
		
		try{
			// fromValue throws for a value outside the enum, and that is what marks the value as
			// absent from the catalog. A null tipoDeComprobante makes this line throw as well.
			CTipoDeComprobante.fromValue(comprobante.getTipoDeComprobante().value());
		}catch(Exception e){
			MSG.append(coma(MSG)).append("(").append(comprobante.getTipoDeComprobante()).append(") No existe en el catálogo del SAT");
		}
		
		// Only I, E and T pass this rule, even when the type exists in the catalog.
		if(CTipoDeComprobante.I != comprobante.getTipoDeComprobante() &&
		   CTipoDeComprobante.E != comprobante.getTipoDeComprobante() &&
		   CTipoDeComprobante.T != comprobante.getTipoDeComprobante()){
			MSG.append(coma(MSG)).append("(").append(comprobante.getTipoDeComprobante())
			.append(") no cumple con alguno de los valores permitidos: ")
			.append(CTipoDeComprobante.I.value()).append(", ")
			.append(CTipoDeComprobante.E.value()).append(" ó ")
			.append(CTipoDeComprobante.T.value());
		}
		
		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

}
