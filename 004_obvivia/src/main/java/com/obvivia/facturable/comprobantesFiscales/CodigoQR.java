package com.obvivia.facturable.comprobantesFiscales;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase para la generación de códigos QR para comprobantes XML
 *
 */
public class CodigoQR {
	
	private static final Logger log = LoggerFactory.getLogger(CodigoQR.class);
	
	private static final String URL_VERIFICA_SAT =
			 "https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx";
	private static final String PREFIJO_RFC_EMISOR_V32 = "?re=";
	private static final String PREFIJO_RFC_EMISOR_V33 = "&re=";
	private static final String PREFIJO_RFC_RECEPTOR = "&rr=";
	private static final String PREFIJO_MONTO = "&tt=";
	private static final String PREFIJO_UUID = "?id=";
	private static final String PREFIJO_UUID_V32 = "&id=";
	private static final String PREFIJO_SELLO_DIGITAL_EMISOR = "&fe=";
	private static final int NUM_CARACTERES_SELLO_DIGITAL_EMISOR = 8;
	
	/**
	 * Metodo encargado de genera la cadena necesaria para generar el código QR
	 *
	 * @param uuid necesario para agregar como complemento de la cadena a convertir en QR
	 * @param rfcEmisor necesario para agregar como complemento de la cadena a convertir en QR
	 * @param rfcReceptor necesario para agregar como complemento de la cadena a convertir en QR
	 * @param total necesario para agregar como complemento de la cadena a convertir en QR
	 * @return contenidoQR con la cadena completa para QR
	 */
	public StringBuilder getCadena(String uuid, String rfcEmisor, 
										String rfcReceptor, String total) {
		// Produces a URL-less query with "?re=" first and "&id=" at the end, so the result holds
		// a single "?" separator. This is the version 3.2 layout, not the 3.3 layout built by
		// getCadenaQRv33.
		StringBuilder contenidoQR = new StringBuilder();
		
		contenidoQR.append(PREFIJO_RFC_EMISOR_V32);
		// Every "&" in an RFC becomes "&amp;" so it cannot be read as a parameter separator. Null
		// RFCs throw NullPointerException.
		contenidoQR.append(rfcEmisor.replace("&", "&amp;"));
		
		contenidoQR.append(PREFIJO_RFC_RECEPTOR);
		contenidoQR.append(rfcReceptor.replace("&", "&amp;"));
		
		contenidoQR.append(PREFIJO_MONTO);
		contenidoQR.append(total);
		
		contenidoQR.append(PREFIJO_UUID_V32);
		contenidoQR.append(uuid);
		
		log.debug("cadenaCodigo: " + contenidoQR.toString());
		return contenidoQR;
	}
	
	/**
	 * Metodo encargado de generar código QR para el comprobante
	 *
	 * @param uuid necesario para agregar en la cadena a convertir en QR
	 * @param rfcEmisor necesario para agregar en la cadena a convertir en QR
	 * @param rfcReceptor necesario para agregar en la cadena a convertir en QR
	 * @param totalComprobante necesario para agregar en la cadena a convertir en QR
	 * @param selloDigitalEmisor necesario para agregar en la cadena a convertir en QR
	 * @return imagen del QR en InputStream
	 */
	public InputStream generaCodigoQRV33(String rfcEmisor, String rfcReceptor, 
										BigDecimal totalComprobante, String uuid, String selloDigitalEmisor) {
		InputStream outputFile = null;		
		// selloDigitalEmisor is not checked here. If it is null, or shorter than 8 characters,
		// substring throws instead of null being returned.
		if (rfcEmisor != null && !rfcEmisor.isEmpty() 
				&& rfcReceptor != null && !rfcReceptor.isEmpty() 
					&& totalComprobante != null && uuid != null 
						&& !uuid.isEmpty()) {
			// Keeps the last 8 characters of the seal; for example, a 344-character seal yields
			// characters 336 through 343.
			String ultimosOchoCaracteresSelloDigitalEmisor = selloDigitalEmisor.substring(selloDigitalEmisor.length() - NUM_CARACTERES_SELLO_DIGITAL_EMISOR, selloDigitalEmisor.length());
			// toPlainString avoids exponent notation, so a value such as 1E+3 is written as 1000.
			StringBuilder contenidoQR = getCadenaQRv33(uuid, rfcEmisor, rfcReceptor, totalComprobante.toPlainString(), ultimosOchoCaracteresSelloDigitalEmisor);
			try {
				QRCodeWriter w = new QRCodeWriter();
				BitMatrix bm = w.encode(contenidoQR.toString() , BarcodeFormat.QR_CODE,500,500);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				MatrixToImageWriter.writeToStream(bm,"png",stream);								
				outputFile = new ByteArrayInputStream(stream.toByteArray());
			} catch (WriterException | IOException e) {
				log.error(e.getMessage(), e);
			}
		}
		return outputFile;
	}
	
	/**
	 * Método encargado de generar la cadena con formato url para generar el código QR
	 * para la factura electronica 3.3
	 * 
	 * @param uuid
	 * @param rfcEmisor
	 * @param rfcReceptor
	 * @param total
	 * @param ultimosOchoCaracteresSelloDigitalEmisor
	 * @return
	 */
	public StringBuilder getCadenaQRv33(String uuid, String rfcEmisor, String rfcReceptor, 
			String total, String ultimosOchoCaracteresSelloDigitalEmisor) {
		// The 3.3 layout is the URL, then id, re, rr, tt and fe, in that order; only id uses "?".
		StringBuilder cadena = new StringBuilder();
		cadena.append(URL_VERIFICA_SAT);
		cadena.append(PREFIJO_UUID).append(uuid);
		cadena.append(PREFIJO_RFC_EMISOR_V33).append(rfcEmisor.replace("&", "&amp;"));
		cadena.append(PREFIJO_RFC_RECEPTOR).append(rfcReceptor.replace("&", "&amp;"));
		cadena.append(PREFIJO_MONTO).append(total);
		cadena.append(PREFIJO_SELLO_DIGITAL_EMISOR).append(ultimosOchoCaracteresSelloDigitalEmisor);
		log.debug("cadenaCodigo: " + cadena.toString());
		return cadena;
	}
}
