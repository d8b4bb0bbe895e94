/*
 * Checks that the foreign-trade complement's emitter address has a postal code and, when a state
 * is given, that a postal-code catalogue lookup places that code in the same state. validar reads
 * both the comprobante and the complemento from the input map. It starts from result 1 with the
 * success text and appends any failure text to MSG. Any text left in MSG at the end turns the
 * result into 0, with FAIL as the prefix. The checks run only when a complemento is present and
 * the comprobante version equals "3.3".
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioCodigoPostal extends AbstractValidacion  implements IValidacion{
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.CodigoPostal").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.CodigoPostal").append(" válido: ");
	/**
	 * Error text builds up here across checks; validar clears it at the start of every call.
	 */
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado  = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		MSG.setLength(0);

		// The comprobante parameter is replaced by the input map's "comprobante" entry, so callers
		// must put the comprobante there. It is read only after a complemento has been found.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if(complemento!=null){
			if("3.3".equals(comprobante.getVersion())){
				// A missing emisor, a missing domicilio, or a null or empty postal code all count
				// as absent. Each of these adds the "must exist" text, and the state comparison is
				// skipped.
				if(complemento.getEmisor() == null || complemento.getEmisor().getDomicilio() == null || complemento.getEmisor().getDomicilio().getCodigoPostal() == null || complemento.getEmisor().getDomicilio().getCodigoPostal().isEmpty()){
					MSG.append(coma(MSG)).append("el atributo ").append("CE.Emisor.Domicilio.CodigoPostal").append("debe existir ");
				}else{
					// Without a state there is nothing to compare the code against, so a present
					// postal code passes without a catalogue lookup.
					if(complemento.getEmisor().getDomicilio().getEstado() != null){
						CodigoPostalBLImp codigoPostalBl = new CodigoPostalBLImp();
						CodigoPostalTO codigoPostal = codigoPostalBl.getCodigoPostal(complemento.getEmisor().getDomicilio().getCodigoPostal());
						// This fails either when the catalogue has no entry for the code or when
						// the catalogue's state differs from the address state's value(). For an
						// unknown code, the message shows an empty string where the catalogue
						// state would go.
						if(codigoPostal == null || !complemento.getEmisor().getDomicilio().getEstado().value().equals(codigoPostal.getEstado())){
							MSG.append(coma(MSG)).append("el atributo ").append("(").append(complemento.getEmisor().getDomicilio().getCodigoPostal()).append(") ").append("CE.Emisor.Domicilio.CodigoPostal").append(" debe contener una clave de estado (").append(codigoPostal != null ? codigoPostal.getEstado() : "").append(" que pertenezca al estado ").append(complemento.getEmisor().getDomicilio().getEstado().value());
						}
					}
				}
			}
		}

		// A non-empty MSG is the only signal of failure, whichever branch added the text.
		if(MSG.length()>0){
			resultado.setResultado(0);
			resultado.setMensaje(FAIL.toString() + MSG);
		}
		
		return resultado;
	}

}
