/*
 * Builds the AuxiliarCtas XML document for one period from an AuxiliarCuentasTO and stores it
 * through inherited helpers. generaXML drives the work: generaAuxiliarCuentasXML sets the root
 * element, namespaces and header attributes, then turns each non-empty group of movements into a
 * Cuenta element through agregaCta, which adds one DetalleAux per movement through
 * agregaCtaDetalle. The inherited defaultNS field is assigned in generaAuxiliarCuentasXML and read
 * by both element builders, so they depend on it having run first. Failures are caught in
 * generaXML and reported as a ResultadoWS with resultado 0 instead of being thrown.
 */
package com.obvivia.facturable.contabilidad.exporters;

import com.obvivia.facturable.contabilidad.to.AuxiliarCuentasTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuxiliarCtasXMLExporter extends CatalogoXMLExporter {

	private static final Logger log = LoggerFactory.getLogger(AuxiliarCtasXMLExporter.class);

	/**
	 * Building, file naming and persistence run in that order, so nothing is stored if building
	 * fails; on success mensaje is replaced by the stored file's path.
	 */
	public ResultadoWS generaXML(AuxiliarCuentasTO auxiliarCuentas, DBSessionTO session){
		// se crea el xml con el content
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje("Archivo auxiliar de cuentas generado Exitosamente");
		Document cfdDocument = new Document();
		try {
			generaAuxiliarCuentasXML(cfdDocument, auxiliarCuentas);
			StorageRequest xmlFileName = getXMLFileName(auxiliarCuentas, "auxiliarCtas", session);
			persisteXML(xmlFileName, session, cfdDocument);
			resultadoWS.setMensaje(xmlFileName.getPathForFileSystem());
		} catch (java.io.UnsupportedEncodingException ex){
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema con el texto enviado al xml");
			log.error(ex.getMessage(), ex);
		} catch (StorageException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (Exception ex){
			resultadoWS.setMensaje("ERROR: Hubo un error al generar el xml");
			resultadoWS.setResultado(0);
			log.error(ex.getMessage(), ex);
		}
		return resultadoWS;
	}

	private void generaAuxiliarCuentasXML(Document cfdDocument, AuxiliarCuentasTO auxCtasTO)
			throws Exception
	{
		String strComprobante = "";

		Namespace xsiNS = Namespace.getNamespace("xsi",  "http://www.w3.org/2001/XMLSchema-instance");
		// Both element builders below use this namespace, so it must be assigned before they run.
		defaultNS = Namespace.getNamespace("AuxiliarCtas",  "http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/AuxiliarCtas");
			Element comprobanteElement  = new Element("AuxiliarCtas", defaultNS );
			cfdDocument.setRootElement(comprobanteElement);
			try
			{
				// Comprobante
				comprobanteElement.addNamespaceDeclaration(xsiNS);
				// xsi:schemaLocation holds the namespace URI and the XSD location separated by one
				// space.
				StringBuilder sb = new StringBuilder()
						.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/AuxiliarCtas ")
						.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/AuxiliarCtas/AuxiliarCtas_1_3.xsd");
				strComprobante = sb.toString();

				comprobanteElement.setAttribute(new Attribute("schemaLocation", strComprobante, xsiNS));
				// Se agregan algunos atributos al comprobante
				comprobanteElement.setAttribute("Version", auxCtasTO.getVersion());
				comprobanteElement.setAttribute("RFC", auxCtasTO.getRfc());
				// The month arrives as text and is zero-padded, so "3" becomes "03"; text that is
				// not an integer throws NumberFormatException.
				comprobanteElement.setAttribute("Mes", String.format("%02d", Integer.parseInt(auxCtasTO.getMes())));
				comprobanteElement.setAttribute("Anio", auxCtasTO.getAnio());
				comprobanteElement.setAttribute("TipoSolicitud", auxCtasTO.getTipoSolicitud());
				if (auxCtasTO.getNumeroOrden() != null && auxCtasTO.getNumeroOrden().length() > 0)
					comprobanteElement.setAttribute("NumOrden", auxCtasTO.getNumeroOrden());
				if (auxCtasTO.getNumeroTramite() != null && auxCtasTO.getNumeroTramite().length() > 0)
					comprobanteElement.setAttribute("NumTramite", auxCtasTO.getNumeroTramite());
				// Se agrega el detalle
				ArrayList<ArrayList<AuxiliarMovimientosVO>> cuentas = auxCtasTO.getDetalleAuxiliar();
				ArrayList<AuxiliarMovimientosVO> detalle;
				for (int i=0; i<cuentas.size(); i++)
				{
					detalle = cuentas.get(i);
					if (detalle.size() > 0)
						comprobanteElement.addContent( agregaCta(detalle.get(0), detalle) );
				}
			}
			catch (Exception excCtas)
			{
				// Only the message is logged here; rethrowing lets generaXML log the stack trace
				// and set the error result.
				log.error(excCtas.getMessage());
				throw excCtas;
			}
	}

	/**
	 * Construir el elemento Cuenta de un auxiliar de cuentas
	 * para armar el xml
	 * @param cuenta
	 * @param detalle
	 * @return un Element con los datos completos
	 * @throws UnsupportedEncodingException
	 */
	protected Element agregaCta(AuxiliarMovimientosVO cuenta, ArrayList<AuxiliarMovimientosVO> detalle)
				throws java.io.UnsupportedEncodingException
	{
		Element cuentaElem = new Element("Cuenta", defaultNS);

		// Each text makes a UTF-8 encode and decode round trip, which returns an equal string for
		// well-formed text; these calls are why the builders declare UnsupportedEncodingException.
		if (cuenta.getNoCuenta() != null && cuenta.getNoCuenta().length() > 0)
	        cuentaElem.setAttribute("NumCta", new String(cuenta.getNoCuenta().getBytes("UTF-8"), "UTF-8"));

		if (cuenta.getNombreCuenta() != null && cuenta.getNombreCuenta().length() > 0)
	        cuentaElem.setAttribute("DesCta", new String(cuenta.getNombreCuenta().getBytes("UTF-8"), "UTF-8"));

		// Any non-zero balance, positive or negative, is formatted with the inherited
		// formatoImporte; null or zero is written as 0.00, so SaldoIni and SaldoFin are always
		// present.
		if (cuenta.getSaldoInicial() != null && cuenta.getSaldoInicial().signum() != 0)
	        cuentaElem.setAttribute("SaldoIni", new String(formatoImporte.format(cuenta.getSaldoInicial()).getBytes("UTF-8"), "UTF-8"));
		else
	        cuentaElem.setAttribute("SaldoIni", new String(new String("0.00").getBytes("UTF-8"), "UTF-8"));

		if (cuenta.getSaldoFinal() != null && cuenta.getSaldoFinal().signum() != 0)
	        cuentaElem.setAttribute("SaldoFin", new String(formatoImporte.format(cuenta.getSaldoFinal()).getBytes("UTF-8"), "UTF-8"));
		else
	        cuentaElem.setAttribute("SaldoFin", new String(new String("0.00").getBytes("UTF-8"), "UTF-8"));

		// Detalle
		if (detalle.size() > 1 || (detalle.size() == 1 && detalle.get(0).getTipoPoliza() != null && detalle.get(0).getTipoPoliza().length() > 0))
		{
			// Reached with several rows or one row that has a poliza type; a single row without
			// one counts as an account with no movements, so only the Cuenta attributes are
			// written. Every row, including the first, becomes a DetalleAux.
			for (int i=0; i<detalle.size(); i++)
				cuentaElem.addContent(agregaCtaDetalle(detalle.get(i)));
		}

		return cuentaElem;
	}

	/**
	 * Construir los detalles de la cuenta del auxiliar de cuentas
	 * para armar el xml
	 * @param cuenta
	 * @return un Element con los datos completos
	 * @throws UnsupportedEncodingException
	 */
	protected Element agregaCtaDetalle(AuxiliarMovimientosVO cuenta) throws java.io.UnsupportedEncodingException
	{
		Element detalleCtaElem = new Element("DetalleAux", defaultNS);

		// Month and day are zero-padded, so month 7 and day 5 give -07-05 after the year; %02d
		// accepts only integer values.
		String strFecha = cuenta.getEjercicio() + "-" + String.format("%02d", cuenta.getMes()) + "-" + String.format("%02d", cuenta.getDia());
		detalleCtaElem.setAttribute("Fecha", new String(strFecha.getBytes("UTF-8"), "UTF-8"));

		if (cuenta.getNumeroPoliza() != null && cuenta.getNumeroPoliza().length() > 0)
			detalleCtaElem.setAttribute("NumUnIdenPol", new String(cuenta.getNumeroPoliza().getBytes("UTF-8"), "UTF-8"));

		if (cuenta.getDescripcion() != null && cuenta.getDescripcion().length() > 0)
			detalleCtaElem.setAttribute("Concepto", new String(cuenta.getDescripcion().getBytes("UTF-8"), "UTF-8"));

		// Only positive charges are formatted; zero, negative or null become 0.00, and Haber below
		// follows the same rule.
		if (cuenta.getCargos() != null && cuenta.getCargos().signum() > 0)
			detalleCtaElem.setAttribute("Debe", new String(formatoImporte.format(cuenta.getCargos()).getBytes("UTF-8"), "UTF-8"));
		else
			detalleCtaElem.setAttribute("Debe", new String(new String("0.00").getBytes("UTF-8"), "UTF-8"));

		if (cuenta.getAbonos() != null && cuenta.getAbonos().signum() > 0)
			detalleCtaElem.setAttribute("Haber", new String(formatoImporte.format(cuenta.getAbonos()).getBytes("UTF-8"), "UTF-8"));
		else
			detalleCtaElem.setAttribute("Haber", new String(new String("0.00").getBytes("UTF-8"), "UTF-8"));

		return detalleCtaElem;
	}
}
