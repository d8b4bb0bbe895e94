package com.obvivia.facturable.comprobantesFiscales;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class  CartaPorteCodigoQR {
	
private static final Logger log = LoggerFactory.getLogger(CartaPorteCodigoQR.class);
	
	private static final String URL_VERIFICA_SAT =
			 							"https://verificacfdi.facturaelectronica.sat.gob.mx/verificaccp/default.aspx";
	private static final String PREFIJO_FECHA_ORIGEN = "&FechaOrig=";
	private static final String PREFIJO_FECHA_TIMBRADO = "&FechaTimb=";
	private static final String PREFIJO_IDCCP = "?idCCP=";
	
	/**
	 * Returns true only when all three values are non-null, idCCP has exactly 36 characters and
	 * both dates have exactly 19. A null fechaOrig throws NullPointerException at the fechaOrig
	 * length check instead of returning false.
	 */
	private boolean validaCampos(String idCCP, String fechaOrig, String fechaTimb){
		boolean resultado = true;
		if (idCCP != null && fechaOrig != null && fechaTimb != null) {
			if (idCCP.length() < 36 || idCCP.length() > 36) {
				resultado = false;
			}
		}else{
			resultado = false;
		}
		
		if (fechaOrig.length() < 19 || fechaOrig.length() > 19) {
			resultado = false;
		}
		
		if (fechaTimb != null && (fechaTimb.length() < 19 || fechaTimb.length() > 19)) {
			resultado = false;
		}
		
		return resultado;
	}
	
	/**
	 * Metodo encargado de genera la cadena con formato
	 * URL necesaria para generar el código QR de la carta porte
	 *
	 * @param idCCP necesario para agregar como complemento de la cadena a convertir en QR
	 * @param fechaOrig necesario para agregar como complemento de la cadena a convertir en QR
	 * @param fechaTimb necesario para agregar como complemento de la cadena a convertir en QR
	 * @return contenidoQR con la cadena completa para QR
	 */
	public StringBuilder getCadena(String idCCP, String fechaOrig, String fechaTimb) {
		StringBuilder contenidoQR = new StringBuilder();
		contenidoQR.append(URL_VERIFICA_SAT);
		
		// Order matters: idCCP opens the query with "?" and the two dates follow with "&".
		// Reordering would produce a malformed query string.
		contenidoQR.append(PREFIJO_IDCCP);
		contenidoQR.append(idCCP);
		
		contenidoQR.append(PREFIJO_FECHA_ORIGEN);
		contenidoQR.append(fechaOrig);
		
		contenidoQR.append(PREFIJO_FECHA_TIMBRADO);
		contenidoQR.append(fechaTimb);
		
		log.debug("cadenaCodigo: " + contenidoQR.toString());
		return contenidoQR;
	}
	
	/**
	 * Metodo encargado de generar código QR para la carta porte
	 *
	 * @param idCCP necesario para agregar en la cadena a convertir en QR
	 * @param fechaOrig necesario para agregar en la cadena a convertir en QR
	 * @param fechaTimb necesario para agregar en la cadena a convertir en QR
	 * @return imagen del QR en InputStream
	 */
	public InputStream generaCodigoQRCP31(String idCCP, String fechaOrig, 
										String fechaTimb) {
		InputStream outputFile = null;		
		// Any null or empty argument makes the method return null without logging, so callers must
		// handle a null stream.
		if (idCCP != null && !idCCP.isEmpty() 
							&& fechaOrig != null && !fechaOrig.isEmpty() 
								&& fechaTimb != null && !fechaTimb.isEmpty()) {
			StringBuilder contenidoQR = getCadena(idCCP, fechaOrig, fechaTimb);
			try {
				QRCodeWriter w = new QRCodeWriter();
				// The QR image is 500x500 pixels. On an encoding or write failure the error is
				// only logged and null is returned.
				BitMatrix bm = w.encode(contenidoQR.toString() , BarcodeFormat.QR_CODE,500,500);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				MatrixToImageWriter.writeToStream(bm,"png",stream);								
				// The PNG bytes are copied into an in-memory stream, so the caller has nothing
				// external to close.
				outputFile = new ByteArrayInputStream(stream.toByteArray());
			} catch (WriterException | IOException e) {
				log.error(e.getMessage(), e);
			}
		}
		return outputFile;
	}
}
