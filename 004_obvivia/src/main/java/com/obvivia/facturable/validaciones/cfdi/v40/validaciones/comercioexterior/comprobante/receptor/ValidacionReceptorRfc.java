/*
 * Checks Comprobante.Receptor.Rfc against the ComercioExterior MotivoTraslado and the
 * TipoDeComprobante, but only when the input map holds a complement. For type T, an Rfc equal to
 * RFCGenerico.VENTA_AL_PUBLICO_GENERAL together with MotivoTraslado MT_02 is reported. For any
 * other type, a non-empty MotivoTraslado other than MT_02 together with an Rfc other than
 * VENTA_AL_PUBLIC_EXTRANJERO is reported. A report goes into MSG, which turns the default result 1
 * into 0, with FAIL as the prefix.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XMotivoTraslado;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorRfc extends AbstractValidacion implements IValidacion {
	private final StringBuilder FAIL = new StringBuilder( "Comprobante.Receptor.Rfc" ).append( " inválido: " );

	private final StringBuilder SUCCESS = new StringBuilder( "Comprobante.Receptor.Rfc" ).append( " válido: " );

	private final StringBuilder MSG = new StringBuilder( "" );
	/**
	 * Metodo de iplementación de la interfas para ejecutar la validación
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,DBSessionTO session,HashMap<String, Object> input) {
		final ResultadoWS resultado = new ResultadoWS();
		// MSG lives on the instance, so it is cleared on every call; otherwise text from an
		// earlier call would carry over.
		MSG.setLength(0);
		// default validación correcta
		resultado.setResultado( 1 );
		resultado.setMensaje( SUCCESS.toString() );
		// Only the map entry is used: the comprobante argument is overwritten, and the session
		// argument is never read in this class.
		comprobante = ( Comprobante ) input.get( "comprobante" );
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		//validación
		if(complemento != null){
			// This is an identity comparison on the enum, so a null TipoDeComprobante fails it and
			// takes the else branch.
			if(CTipoDeComprobante.T == comprobante.getTipoDeComprobante()){
				// A null or empty Rfc or MotivoTraslado skips the rule. The Rfc is compared with
				// the constant's toString(), which is the same text that append writes into the
				// message.
				if(comprobante.getReceptor() != null && comprobante.getReceptor().getRfc()!= null && !comprobante.getReceptor().getRfc().isEmpty() && complemento.getMotivoTraslado() != null &&
						!complemento.getMotivoTraslado().isEmpty() && XMotivoTraslado.MT_02.value().equals(complemento.getMotivoTraslado()) && RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString().equals(comprobante.getReceptor().getRfc())) {
					MSG.append(coma(MSG))
					.append(" el atributo ").append("Comprobante.Receptor.Rfc")
					.append(" debe tener un rfc válido dentro de lista de RFC's o el valor ").append(RFCGenerico.VENTA_AL_PUBLICO_GENERAL)
					.append(" cuando el atributo ").append("Comprobante.TipoDeComprobante").append(" es ").append(CTipoDeComprobante.T.value())
					.append(" y ").append("CE.MotivoTraslado").append(" es ").append(XMotivoTraslado.MT_02.value());
				}
			}else{
				// For instance, a non-T Comprobante with a MotivoTraslado other than MT_02 is
				// reported unless its Rfc equals VENTA_AL_PUBLIC_EXTRANJERO's text. A
				// MotivoTraslado of MT_02 is never reported on this branch.
				if(comprobante.getReceptor() != null && comprobante.getReceptor().getRfc() != null && !comprobante.getReceptor().getRfc().isEmpty() && complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty() &&
						!XMotivoTraslado.MT_02.value().equals(complemento.getMotivoTraslado()) &&
						!RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString().equals(comprobante.getReceptor().getRfc())) {
					MSG.append(coma(MSG))
					.append(" el atributo ").append("Comprobante.Receptor.Rfc")
					.append(" no tiene el valor ").append(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO)
					.append(" y el atributo").append("Comprobante.TipoDeComprobante").append(" tiene un valor distinto de ").append(CTipoDeComprobante.T.value())
					.append(" y el atributo").append("CE.MotivoTraslado")
					.append(" es distinto de ").append(XMotivoTraslado.MT_02.value());
				}
			}	
		}
		
		if ( MSG.length() > 0 ) {
			resultado.setResultado( 0 );
			// FAIL is copied into a new builder, so repeated failures never extend the field
			// itself.
			resultado.setMensaje( new StringBuilder(FAIL).append( MSG ).toString() );
		}
		return resultado;
	}
	

}
