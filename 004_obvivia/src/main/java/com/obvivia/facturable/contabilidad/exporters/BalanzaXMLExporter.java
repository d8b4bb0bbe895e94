/*
 * Builds the SAT trial-balance (BalanzaComprobacion 1.3) XML for a BalanzaTO and writes it to
 * temporary storage, optionally zipping it. Both public entry points run the same sequence:
 * generaComprobanteXML fills a fresh JDOM Document, the inherited getXMLFileName names the file,
 * and persisteXML stores it; generaZIP then adds the inherited generaZip step.
 * generaComprobanteXML must run before agregaCta because it sets the inherited defaultNS field,
 * which every Ctas element is created in. Failures do not escape: they are logged and reported
 * through a ResultadoWS with resultado 0.
 */
package com.obvivia.facturable.contabilidad.exporters;

import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.BalanzaTO;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BalanzaXMLExporter extends CatalogoXMLExporter {


	private static final Logger log = LoggerFactory.getLogger(BalanzaXMLExporter.class);

	public BalanzaXMLExporter() {
		super();
	}

	/**
	 * On success resultado stays 1 and mensaje becomes the filesystem path of the stored XML, so
	 * the preset success text is replaced on every path. A null or non-numeric mes, or a
	 * fechaModificacion that cannot be parsed, ends in the generic Exception branch with resultado
	 * 0.
	 */
	public ResultadoWS generaXML(BalanzaTO catalogo, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje("Archivo balanza de saldos generado Exitosamente");

		Document cfdDocument = new Document();

		try {
			// The document is fully built before storage is touched, so a failure while building
			// writes nothing.
			generaComprobanteXML(cfdDocument, catalogo);

			StorageRequest xmlFileName = getXMLFileName(catalogo, "balanza", session);
			// The value persisteXML returns is not used; the StorageRequest itself supplies the
			// path reported back.
			persisteXML(xmlFileName, session, cfdDocument);

			resultadoWS.setMensaje(xmlFileName.getPathForFileSystem());
		} catch (UnsupportedEncodingException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema con el texto enviado al xml");
			log.error(e.getMessage(), e);
		} catch (StorageException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			resultadoWS.setMensaje("ERROR: Hubo un error al generar el xml");
			resultadoWS.setResultado(0);
			log.error(e.getMessage(), e);
		}
		return resultadoWS;

	}

	/**
	 * Runs the same steps as generaXML, but on success mensaje carries the path of the zip made
	 * from the stored XML. If zipping throws StorageException, the XML already written stays in
	 * temporary storage.
	 */
	public ResultadoWS generaZIP(BalanzaTO catalogo, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje("Archivo balanza de saldos generado Exitosamente");

		Document cfdDocument = new Document();

		try {
			generaComprobanteXML(cfdDocument, catalogo);

			StorageRequest xmlFileName = getXMLFileName(catalogo, "balanza", session);
			persisteXML(xmlFileName, session, cfdDocument);

			resultadoWS.setMensaje(generaZip(xmlFileName, session));
		} catch (UnsupportedEncodingException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema con el texto enviado al xml");
			log.error(e.getMessage(), e);
		} catch (StorageException | IOException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			resultadoWS.setMensaje("ERROR: Hubo un error al generar el xml");
			resultadoWS.setResultado(0);
			log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}


	/**
	 * Sets the root Balanza element before adding attributes, then adds one Ctas child for each
	 * saldo, in list order. Mes is written as two digits, so mes "7" becomes "07". Any exception
	 * is logged by message only and rethrown to the caller's catch blocks.
	 */
	private void generaComprobanteXML(Document cfdDocument, BalanzaTO catalogo) throws Exception {
		Namespace xsiNS = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// fechaModificacion must begin with this yyyy-MM-dd hh:mm:ss layout; text that does not
		// match throws ParseException out of this method.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// Assigned on every call into the shared inherited field so that agregaCta creates its
		// Ctas elements in the same BCE namespace as the root.
		defaultNS = Namespace.getNamespace("BCE",
				"http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/BalanzaComprobacion");

		Element comprobanteElement = new Element("Balanza", defaultNS);

		cfdDocument.setRootElement(comprobanteElement);

		try {
			comprobanteElement.addNamespaceDeclaration(xsiNS);

			StringBuilder sb = new StringBuilder();

			sb.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/BalanzaComprobacion ");
			sb.append(
					"http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/BalanzaComprobacion/BalanzaComprobacion_1_3.xsd");

			// The xsi:schemaLocation value pairs the namespace URI with its XSD location,
			// separated by the single space appended above.
			comprobanteElement.setAttribute(new Attribute("schemaLocation", sb.toString(), xsiNS));

			comprobanteElement.setAttribute("Version", catalogo.getVersion());
			comprobanteElement.setAttribute("RFC", catalogo.getRfc());
			comprobanteElement.setAttribute("TipoEnvio", catalogo.getTipoEnvio());

			// Mes 20 corresponde al cierre del ejercicio, que el SAT recibe como mes 13
			if (Integer.parseInt(catalogo.getMes()) == 20) {
				comprobanteElement.setAttribute("Mes", String.format("%02d", 13));
			} else {
				comprobanteElement.setAttribute("Mes", String.format("%02d", Integer.parseInt(catalogo.getMes())));
			}

			comprobanteElement.setAttribute("Anio", catalogo.getAnio());
			// FechaModBal is optional and is written only when fechaModificacion is non-empty.
			if(catalogo.getFechaModificacion() != null && catalogo.getFechaModificacion().length() > 0) {
				comprobanteElement.setAttribute("FechaModBal", DateUtils.READABLE_FORMAT.format(sdf.parse(catalogo.getFechaModificacion())));
			}

			// A null saldos list throws NullPointerException here; an empty list gives a Balanza
			// root with no Ctas children.
			for (BalanzaCuentaTO cuenta : catalogo.getSaldos()) {
				comprobanteElement.addContent(agregaCta(cuenta));
			}

		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Each amount goes through the inherited formatoImporte, so 1234.5 becomes "1234.50". A null
	 * amount is written as "0.00" rather than left out, so all four amount attributes are always
	 * present. NumCta is left out when the account number is null or empty.
	 */
	protected Element agregaCta(BalanzaCuentaTO cuenta) throws UnsupportedEncodingException {
		Element emisorElem = new Element("Ctas", defaultNS);

		if (cuenta.getNoCuenta() != null && cuenta.getNoCuenta().length() > 0) {
			emisorElem.setAttribute("NumCta",
					new String(cuenta.getNoCuenta().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
		}

		if (cuenta.getSaldoInicial() != null) {
			emisorElem.setAttribute("SaldoIni", new String(formatoImporte.format(cuenta.getSaldoInicial())
					.getBytes(StandardCharsets.UTF_8), "UTF-8"));
		} else {
			emisorElem.setAttribute("SaldoIni",
					new String("0.00".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
		}

		if (cuenta.getCargos() != null) {
			emisorElem.setAttribute("Debe", new String(
					formatoImporte.format(cuenta.getCargos()).getBytes(StandardCharsets.UTF_8), "UTF-8"));
		} else {
			emisorElem.setAttribute("Debe",
					new String("0.00".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
		}

		if (cuenta.getAbonos() != null) {
			emisorElem.setAttribute("Haber", new String(
					formatoImporte.format(cuenta.getAbonos()).getBytes(StandardCharsets.UTF_8), "UTF-8"));
		} else {
			emisorElem.setAttribute("Haber",
					new String("0.00".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
		}

		if (cuenta.getSaldoFinal() != null) {
			emisorElem.setAttribute("SaldoFin", new String(formatoImporte.format(cuenta.getSaldoFinal())
					.getBytes(StandardCharsets.UTF_8), "UTF-8"));
		} else {
			emisorElem.setAttribute("SaldoFin",
					new String("0.00".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
		}

		return emisorElem;
	}

}
