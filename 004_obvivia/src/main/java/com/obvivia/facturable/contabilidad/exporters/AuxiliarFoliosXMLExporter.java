/*
 * Builds the AuxiliarFolios XML document, listing the comprobantes linked to each poliza of a
 * period, and stores it through inherited helpers. generaXML calls generaComprobanteXML, which
 * sets the root RepAuxFol element and header attributes and adds one DetAuxFol per poliza through
 * agregaPoliza. agregaPoliza emits the comprobantes of each movement, and agregaComprobante routes
 * each one to a national or foreign builder by element name. The inherited defaultNS is assigned
 * in generaComprobanteXML and read by every element builder, and failures end as a ResultadoWS
 * with resultado 0.
 */
package com.obvivia.facturable.contabilidad.exporters;

import com.obvivia.facturable.contabilidad.to.AuxiliarFoliosTO;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaTO;
import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuxiliarFoliosXMLExporter extends CatalogoXMLExporter {

	private static final Logger log = LoggerFactory.getLogger(AuxiliarFoliosXMLExporter.class);

	/**
	 * Builds the document, names the file with the "polizas" tag and persists it, returning the
	 * stored path as mensaje with resultado 1, or resultado 0 with an error text.
	 */
	public ResultadoWS generaXML(AuxiliarFoliosTO reportePolizas, DBSessionTO session){
		// se crea el xml con el content
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje("Archivo auxiliar de folios generado Exitosamente");
		Document cfdDocument = new Document();
		try {
			generaComprobanteXML(cfdDocument, reportePolizas);
			StorageRequest xmlFileName = getXMLFileName(reportePolizas, "polizas", session);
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

	private void generaComprobanteXML(Document cfdDocument, AuxiliarFoliosTO polizas)
			throws Exception
	{
		String strComprobante = "";

		Namespace xsiNS = Namespace.getNamespace("xsi",  "http://www.w3.org/2001/XMLSchema-instance");
		// Every element built below uses this namespace, so agregaPoliza and the comprobante
		// builders rely on this step having run.
		defaultNS = Namespace.getNamespace("RepAux",  "http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/AuxiliarFolios");
		Element comprobanteElement  = new Element("RepAuxFol", defaultNS );
		cfdDocument.setRootElement(comprobanteElement);
		try
		{
			// Comprobante
			comprobanteElement.addNamespaceDeclaration(xsiNS);
			StringBuilder sb = new StringBuilder()
					.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/AuxiliarFolios ")
					.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/AuxiliarFolios/AuxiliarFolios_1_3.xsd");
			strComprobante = sb.toString();

			comprobanteElement.setAttribute(new Attribute("schemaLocation", strComprobante, xsiNS));
			// Se agregan algunos atributos al comprobante
			comprobanteElement.setAttribute("Version", polizas.getVersion());
			comprobanteElement.setAttribute("RFC", polizas.getRfc());
			// Text month is zero-padded, for example "9" to "09"; non-numeric text throws
			// NumberFormatException.
			comprobanteElement.setAttribute("Mes", String.format("%02d", Integer.parseInt(polizas.getMes())));
			comprobanteElement.setAttribute("Anio", polizas.getAnio());
			comprobanteElement.setAttribute("TipoSolicitud", polizas.getTipoSolicitud());
			if (polizas.getNumeroOrden() != null && polizas.getNumeroOrden().length() > 0)
				comprobanteElement.setAttribute("NumOrden", polizas.getNumeroOrden());
			if (polizas.getNumeroTramite() != null && polizas.getNumeroTramite().length() > 0)
				comprobanteElement.setAttribute("NumTramite", polizas.getNumeroTramite());
			// Se agrega el detalle
			for (DetallePolizaTO poliza : polizas.getPolizas()) {
				// Each poliza gives one DetAuxFol in list order; an empty list leaves the root
				// with attributes only.
				comprobanteElement.addContent( agregaPoliza(poliza) );
			}
		}
		catch (Exception excPolizas)
		{
			// Logs only the message and rethrows so generaXML records the stack trace and the
			// error result.
			log.error(excPolizas.getMessage());
			throw excPolizas;
		}
	}

	/**
	 * Construir el elemento DetAuxFol de un auxiliar de folios
	 * para armar el xml
	 * @param poliza
	 * @return un Element con los datos completos
	 * @throws UnsupportedEncodingException
	 */
	protected Element agregaPoliza(DetallePolizaTO poliza)
			throws java.io.UnsupportedEncodingException
	{
		Element polizaElem = new Element("DetAuxFol", defaultNS);

		if (poliza.getNumero() != null && poliza.getNumero().length() > 0)
			polizaElem.setAttribute("NumUnIdenPol", new String(poliza.getNumero().getBytes("UTF-8"), "UTF-8"));

		// Fecha is always written; month 1 and day 9 give -01-09 after the year.
		polizaElem.setAttribute("Fecha", new String((poliza.getAnio() + "-" + String.format("%02d", poliza.getMes()) + "-" + String.format("%02d", poliza.getDia())).getBytes("UTF-8"), "UTF-8"));

		// Movimientos y comprobantes
		for (MovimientoPolizaTO movimientoPoliza : poliza.getMovimientos())
		{
			// The single comprobante is used only when it has a non-empty UUID and the movement
			// has no comprobantes list; with a non-empty list only the list entries are written,
			// so nothing is emitted twice, and a movement with neither adds nothing.
			if (movimientoPoliza.getComprobante() != null)
				if (movimientoPoliza.getComprobante().getUUID_CFDI() != null && movimientoPoliza.getComprobante().getUUID_CFDI().length() > 0)
					if (movimientoPoliza.getComprobantes() == null || movimientoPoliza.getComprobantes().size() == 0)
						// Agregar el comprobante
						polizaElem.addContent(
								agregaComprobante(
										movimientoPoliza.getMovimiento().getIdMoneda() == 1? "ComprNal":"ComprExt",
										movimientoPoliza.getMovimiento(), 
										movimientoPoliza.getComprobante()));
			if (movimientoPoliza.getComprobantes() != null)
				if (movimientoPoliza.getComprobantes().size() > 0)
				{
					// Currency id 1 selects ComprNal and any other id ComprExt, the same choice as
					// for the single comprobante, and each entry takes the movement's RFC,
					// currency and exchange rate.
					for (ComprobantePolizaTO comprobante : movimientoPoliza.getComprobantes()) {
						// Agregar el comprobante
						polizaElem.addContent(
								agregaComprobante(
									movimientoPoliza.getMovimiento().getIdMoneda() == 1? "ComprNal":"ComprExt",
									movimientoPoliza.getMovimiento(), 
									comprobante));
					}
				}
		}

		return polizaElem;
	}

	/**
	 * Dispatches on the element name chosen in agregaPoliza; any name other than ComprNal goes to
	 * the foreign builder.
	 */
	protected Element agregaComprobante(String comprobanteTipo, MovimientoTO movimiento, ComprobantePolizaTO comprobante)
			throws java.io.UnsupportedEncodingException
	{
		if (comprobanteTipo.equals("ComprNal"))
			return agregaComprobanteNacional(comprobanteTipo, movimiento, comprobante);
		else
			return agregaComprobanteExtranjero(comprobanteTipo, movimiento, comprobante);
	}
	
	/**
	 * Writes a ComprNal with the UUID from the comprobante and the RFC from the movement; each
	 * attribute is skipped when its source is null, empty or not positive.
	 */
	protected Element agregaComprobanteNacional(String comprobanteTipo, MovimientoTO movimiento, ComprobantePolizaTO comprobante)
			throws java.io.UnsupportedEncodingException
	{
		Element comprobanteElem = new Element(comprobanteTipo, defaultNS);

		try 
		{
			if (comprobante.getUUID_CFDI() != null && comprobante.getUUID_CFDI().length() > 0)
				comprobanteElem.setAttribute("UUID_CFDI", new String(comprobante.getUUID_CFDI().getBytes("UTF-8"), "UTF-8"));
	
			if (movimiento.getRfc() != null && movimiento.getRfc().length() > 0)
				comprobanteElem.setAttribute("RFC", new String(movimiento.getRfc().getBytes("UTF-8"), "UTF-8"));
	
			// MontoTotal uses the amount's toString, not formatoImporte, so it can have any number
			// of decimals. Zero or negative amounts leave it out.
			if (comprobante.getImporte() != null && comprobante.getImporte().signum() > 0)
				comprobanteElem.setAttribute("MontoTotal", new String(comprobante.getImporte().toString().getBytes("UTF-8"), "UTF-8"));
	
			// Presence is tested on getMoneda, but the written value is getMonedaClave converted
			// to text.
			if (movimiento.getMoneda() != null && movimiento.getMoneda().length() > 0)
				comprobanteElem.setAttribute("Moneda", new String(movimiento.getMonedaClave().toString().getBytes("UTF-8"), "UTF-8"));
	
			// The exchange rate is written only when positive, formatted with the inherited
			// formatoImporte.
			if (movimiento.getTipoCambio() != null && movimiento.getTipoCambio().signum() > 0)
				comprobanteElem.setAttribute("TipCamb", new String(formatoImporte.format(movimiento.getTipoCambio()).getBytes("UTF-8"), "UTF-8"));
		} 
		catch (java.io.UnsupportedEncodingException ex)
		{
			// Logs and rethrows so generaXML still sets the error result.
			log.error(ex.getMessage());
			throw ex;
		}

		return comprobanteElem;
	}
	
	/**
	 * Writes a ComprExt from the same sources as the national builder, but the UUID goes into
	 * NumFactExt and the movement's RFC into TaxID.
	 */
	protected Element agregaComprobanteExtranjero(String comprobanteTipo, MovimientoTO movimiento, ComprobantePolizaTO comprobante)
			throws java.io.UnsupportedEncodingException
	{
		Element comprobanteElem = new Element(comprobanteTipo, defaultNS);

		try 
		{
			if (comprobante.getUUID_CFDI() != null && comprobante.getUUID_CFDI().length() > 0)
				comprobanteElem.setAttribute("NumFactExt", new String(comprobante.getUUID_CFDI().getBytes("UTF-8"), "UTF-8"));

			if (movimiento.getRfc() != null && movimiento.getRfc().length() > 0)
				comprobanteElem.setAttribute("TaxID", new String(movimiento.getRfc().getBytes("UTF-8"), "UTF-8"));
	
			if (comprobante.getImporte() != null && comprobante.getImporte().signum() > 0)
				comprobanteElem.setAttribute("MontoTotal", new String(comprobante.getImporte().toString().getBytes("UTF-8"), "UTF-8"));
	
			if (movimiento.getMoneda() != null && movimiento.getMoneda().length() > 0)
				comprobanteElem.setAttribute("Moneda", new String(movimiento.getMonedaClave().toString().getBytes("UTF-8"), "UTF-8"));
	
			if (movimiento.getTipoCambio() != null && movimiento.getTipoCambio().signum() > 0)
				comprobanteElem.setAttribute("TipCamb", new String(formatoImporte.format(movimiento.getTipoCambio()).getBytes("UTF-8"), "UTF-8"));
		} 
		catch (java.io.UnsupportedEncodingException ex)
		{
			log.error(ex.getMessage());
			throw ex;
		}

		return comprobanteElem;
	}
}
