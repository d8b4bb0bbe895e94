/*
 * Describes an email send for a Foliado: the email format, the recipient list and format
 * parameters keyed by FormatosEmail.FormatoParametro. Jackson builds instances from JSON with
 * EnviaFolioadoDeserializer instead of its default field binding.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.fservices.domain.ventas.utilities.EnviaFolioadoDeserializer;
import com.obvivia.facturable.toolkit.to.Foliado;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because of this annotation, Jackson reads a newly added field only once the custom deserializer
 * handles it.
 */
@JsonDeserialize(using = EnviaFolioadoDeserializer.class)
public class EnviaFoliado {
    private Foliado foliado;
    private FormatosEmail formato;
    private List<String> emails;
    private Map<FormatosEmail.FormatoParametro, String> parametros;

    /**
     * Starts with an empty list and an empty map so callers can add recipients and parameters
     * without null checks.
     */
    public EnviaFoliado() {
	emails = new ArrayList<String>();
	parametros = new HashMap<FormatosEmail.FormatoParametro, String>();
    }

    /**
     * Stores the given list and map references as they are, including null.
     */
    public EnviaFoliado(Foliado foliado, FormatosEmail formato, List<String> emails, Map<FormatosEmail.FormatoParametro, String> parametros) {
	this.foliado = foliado;
	this.formato = formato;
	this.emails = emails;
	this.parametros = parametros;
    }

	public Foliado getFoliado() {
		return foliado;
	}

	public void setFoliado(Foliado foliado) {
		this.foliado = foliado;
	}

	public FormatosEmail getFormato() {
		return formato;
	}

	public void setFormato(FormatosEmail formato) {
		this.formato = formato;
	}

	public List<String> getEmails() {
		return emails;
	}

	public void setEmails(List<String> emails) {
		this.emails = emails;
	}

	public Map<FormatosEmail.FormatoParametro, String> getParametros() {
		return parametros;
	}

	public void setParametros(Map<FormatosEmail.FormatoParametro, String> parametros) {
		this.parametros = parametros;
	}
}
