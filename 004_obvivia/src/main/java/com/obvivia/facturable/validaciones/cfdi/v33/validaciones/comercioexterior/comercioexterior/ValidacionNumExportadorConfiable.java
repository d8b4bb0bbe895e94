/*
 * Allows NumeroExportadorConfiable in the ComercioExterior complement only when the receptor's
 * country or the first destinatario's country belongs to the set built by paisesUnionEuropea.
 * validar reads the complement from the input map under "complemento" and gathers the two
 * countries, null-checking each step of the path. It fails with 0 and the FAIL prefix when neither
 * country is in the set. A null or empty number skips the check, so the call passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;
import java.util.HashSet;

public class ValidacionNumExportadorConfiable extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder("Atributo ").append("CE.NumExportadorConfiable").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ").append("CE.NumExportadorConfiable").append(" válido");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// The buffer is a field shared by calls on this instance, so it is emptied before each
		// check.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		if (complemento != null && complemento.getNumeroExportadorConfiable() != null && !complemento.getNumeroExportadorConfiable().isEmpty()) {
			// The set is rebuilt on every call that reaches this point.
			HashSet<CPais> paisesUE = paisesUnionEuropea();
			CPais paisReceptor = null;
			CPais paisDestinatario = null;
			if (complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null
					&& complemento.getReceptor().getDomicilio().getPais() != null) {
				paisReceptor = complemento.getReceptor().getDomicilio().getPais();
			}
			// Only the first destinatario and its first domicilio are read. A country on any later
			// entry is not considered.
			if (complemento.getDestinatario() != null && complemento.getDestinatario() != null && 
					complemento.getDestinatario().size() > 0 && complemento.getDestinatario().get(0).getDomicilio() != null
					&& complemento.getDestinatario().get(0).getDomicilio().size() > 0
					&& complemento.getDestinatario().get(0).getDomicilio().get(0).getPais() != null) {
				paisDestinatario = complemento.getDestinatario().get(0).getDomicilio().get(0).getPais();
			}
			// One match is enough. A receptor country outside the set with destinatario CPais.DEU
			// passes. A receptor country outside the set with no destinatario fails, and so does
			// the case where both countries are null.
			if ((paisReceptor == null || !paisesUE.contains(paisReceptor))
					&& (paisDestinatario == null || !paisesUE.contains(paisDestinatario))) {
				MSG.append(coma(MSG)).append(" no debe registrarse si el pais del receptor o el pais del destinatario no corresponde a un país de la Unión Europea");
			}
		}
		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}

	/**
	 * Builds a new HashSet of 27 CPais constants, one per line below, which validar compares the
	 * receptor and destinatario countries against. Each call returns a fresh set.
	 */
	private HashSet<CPais> paisesUnionEuropea() {
		HashSet<CPais> paises = new HashSet<CPais>();
		paises.add(CPais.DEU);//ALEMANIA
		paises.add(CPais.AUT);//AUSTRIA
		paises.add(CPais.BEL);//BÉLGICA
		paises.add(CPais.BGR);//BULGARIA
		paises.add(CPais.CYP);//CHIPRE
		paises.add(CPais.HRV);//CROACIA
		paises.add(CPais.DNK);//DINAMARCA
		paises.add(CPais.SVK);//ESLOVAQUIA
		paises.add(CPais.SVN);//ESLOVENIA
		paises.add(CPais.ESP);//ESPAÑA
		paises.add(CPais.EST);//ESTONIA
		paises.add(CPais.FIN);//FINLANDIA
		paises.add(CPais.FRA);//FRANCIA
		paises.add(CPais.GRC);//GRECIA
		paises.add(CPais.HUN);//HUNGRÍA
		paises.add(CPais.IRL);//IRLANDA
		paises.add(CPais.ITA);//ITALIA
		paises.add(CPais.LVA);//LETONIA
		paises.add(CPais.LTU);//LITUANIA
		paises.add(CPais.LUX);//LUXEMBURGO
		paises.add(CPais.MLT);//MALTA
		paises.add(CPais.NLD);//PAISES BAJOS
		paises.add(CPais.POL);//POLONIA
		paises.add(CPais.PRT);//PORTUGAL
		paises.add(CPais.CZE);//REPÚBLICA CHECA
		paises.add(CPais.ROU);//RUMANÍA
		paises.add(CPais.SWE);//SUECIA
		return paises;
	}
	
}
