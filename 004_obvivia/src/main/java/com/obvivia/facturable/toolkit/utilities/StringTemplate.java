package com.obvivia.facturable.toolkit.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que maneja las plantillas.
 *
 */
public class StringTemplate {

	private static final Logger logger = LoggerFactory.getLogger(StringTemplate.class);

	/**
	 * Obtiene la plantilla de correo.
	 *
	 * @param template
	 *            the template
	 * @param parameters
	 *            the parameters
	 * @return the email template
	 */
	public String getEmailTemplate(InputStream template, Map<String, Object> parameters) {
		// The stream is read as UTF-8 whatever the platform default is.
		Reader reader = new InputStreamReader(template, StandardCharsets.UTF_8);
		return getEmailTemplate(reader, parameters);
	}

	/**
	 * Obtiene la plantilla de correo.
	 *
	 * @param template
	 *            the template
	 * @param parameters
	 *            the parameters
	 * @return the email template
	 */
	public String getEmailTemplate(String template, Map<String, Object> parameters) {
		Reader reader = new StringReader(template);
		return getEmailTemplate(reader, parameters);
	}

	/**
	 * Obtiene la plantilla de correo.
	 *
	 * @param tempateReader
	 *            the tempate reader
	 * @param parameters
	 *            the parameters
	 * @return the email template
	 */
	public String getEmailTemplate(Reader tempateReader, Map<String, Object> parameters) {
		// A new engine is built and initialized on every call.
		VelocityEngine ve = new VelocityEngine();
		/*
		 * No se define ruta de los archivos plantilla.
		 */
		ve.setApplicationAttribute("input.encoding", "UTF-8");
		ve.init();
		/*
		 * Se crea el contexto donde estarán los datos. Los datos pueden ser las variables u objetos en el *.tmpl
		 */
		VelocityContext context = new VelocityContext();

		/*
		 * Se insertan los datos en el contexto, utilizando los parametros.
		 */
		if (parameters != null) {
			for (Map.Entry<String, Object> param : parameters.entrySet()) {
				context.put(param.getKey(), param.getValue());
			}
		}
		/*
		 * Ahora se procede hacer el procesamiento de la plantilla. (Merge)
		 */
		StringWriter writer = new StringWriter();
		// The log tag names the template in Velocity error messages only.
		ve.evaluate(context, writer, "FacturableTemplateSystem", tempateReader);
		try {
			// Se cierra el lector para liberar el recurso
			tempateReader.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

		return writer.toString();
	}

	/**
	 * Obtiene la plantilla de correo.
	 *
	 * @param template
	 *            the template
	 * @return the email template
	 */
	public String getEmailTemplate(InputStream template) {
		return getEmailTemplate(template, null);
	}

	/**
	 * Obtiene la plantilla de correo.
	 *
	 * @param template
	 *            the template
	 * @return the email template
	 */
	public String getEmailTemplate(String template) {
		return getEmailTemplate(template, null);
	}
}
