/*
 * Base class for the CFDI 3.3 validation classes, holding the dotted field paths they name and a
 * few shared checks. diferenciaSignificativa reads the currency's number of decimals through
 * MonedaBLImp within the caller's DBSessionTO and decides whether two amounts differ by at least
 * one unit of the last decimal. validarPresicionMonto counts the digits after the decimal point of
 * an amount. validatePattern does a full regex match, and coma supplies the ";" separator when
 * several entries are joined into one StringBuilder. The class keeps no instance state, so the
 * helpers can be called in any order.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones;

import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Abstract so that it is only used as a supertype; it declares no abstract methods.
 */
public abstract class AbstractValidacion {
	/**
	 * Each key is a dotted path that follows the nesting of the node it names, starting at
	 * Comprobante, for example "Comprobante.Conceptos.Concepto.Importe" for a concept's amount.
	 */
	protected final static String COMPROBANTE_LUGAREXPEDICION  = "Comprobante.LugarExpedicion"; //$NON-NLS-1$
	protected final static String COMPROBANTE_TIPOCAMBIO  = "Comprobante.TipoCambio"; //$NON-NLS-1$
	protected final static String COMPROBANTE_TOTAL = "Comprobante.Total"; //$NON-NLS-1$
	protected final static String COMPROBANTE_SUBTOTAL = "Comprobante.Subtotal"; //$NON-NLS-1$
	protected final static String COMPROBANTE_DESCUENTO = "Comprobante.Descuento"; //$NON-NLS-1$
	protected final static String COMPROBANTE_TIPODECOMPROBANTE = "Comprobante.TipoDeComprobante"; //$NON-NLS-1$
	protected final static String COMPROBANTE_EMISOR = "Comprobante.Emisor"; //$NON-NLS-1$
	protected final static String COMPROBANTE_EMISOR_NOMBRE = "Comprobante.Emisor.Nombre"; //$NON-NLS-1$
	protected final static String COMPROBANTE_EMISOR_RFC = "Comprobante.Emisor.Rfc"; //$NON-NLS-1$
	protected final static String COMPROBANTE_RECEPTOR_RFC = "Comprobante.Receptor.Rfc"; //$NON-NLS-1$
	protected final static String COMPROBANTE_RECEPTOR_NOMBRE = "Comprobante.Receptor.Nombre"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO = "Comprobante.Conceptos.Concepto"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO_NOIDENTIFICACION = "Comprobante.Conceptos.Concepto.NoIdentificacion"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO_CANTIDAD = "Comprobante.Conceptos.Concepto.Cantidad"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO_UNIDAD = "Comprobante.Conceptos.Concepto.Unidad"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO_VALORUNITARIO = "Comprobante.Conceptos.Concepto.ValorUnitario"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO_IMPORTE = "Comprobante.Conceptos.Concepto.Importe"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO_DESCUENTO = "Comprobante.Conceptos.Concepto.Descuento"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO_TRASLADOS_TRASLADO_IMPORTE = "Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado.Importe"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CONCEPTOS_CONCEPTO_RETENCIONES_RETENCION_IMPORTE = "Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion.Importe"; //$NON-NLS-1$
	protected final static String COMPROBANTE_IMPUESTOS_TOTALIMPUESTOSRETENIDOS = "Comprobante.Impuestos.TotalImpuestosRetenidos"; //$NON-NLS-1$
	protected final static String COMPROBANTE_IMPUESTOS_TOTALIMPUESTOSTRASLADADOS = "Comprobante.Impuestos.TotalImpuestosTrasladados"; //$NON-NLS-1$
	protected final static String COMPROBANTE_IMPUESTOS_RETENCIONES_RETENCION_IMPORTE = "Comprobante.Impuestos.Retenciones.Retencion.Importe"; //$NON-NLS-1$
	protected final static String COMPROBANTE_IMPUESTOS_TRASLADOS_TRASLADO_IMPORTE = "Comprobante.Impuestos.Traslados.Traslado.Importe"; //$NON-NLS-1$
	protected final static String COMPROBANTE_CFDIRELACIONADOS_CFDIRELACIONADO_UUID = "Comprobante.CfdiRelacionados.CfdiRelacionado.UUID"; //$NON-NLS-1$
	
	/**
	 * Several CE keys are built by concatenation from a parent key, so changing a parent such as
	 * CE_EMISOR_DOMICILIO changes every key derived from it.
	 */
	protected final static String CE_EMISOR_CURP = "CE.Emisor.Curp"; //$NON-NLS-1$
	protected final static String CE_EMISOR_DOMICILIO = "CE.Emisor.Domicilio"; //$NON-NLS-1$
	/**
	 * Resolves to "CE.Emisor.Domicilio.Pais"; the other domicilio keys below follow the same
	 * pattern.
	 */
	protected final static String CE_EMISOR_DOMICILIO_PAIS = CE_EMISOR_DOMICILIO  + ".Pais"; //$NON-NLS-1$
	protected final static String CE_EMISOR_DOMICILIO_ESTADO = CE_EMISOR_DOMICILIO  + ".Estado"; //$NON-NLS-1$
	protected final static String CE_EMISOR_DOMICILIO_MUNICIPIO = CE_EMISOR_DOMICILIO  + ".Municipio"; //$NON-NLS-1$
	protected final static String CE_EMISOR_DOMICILIO_LOCALIDAD = CE_EMISOR_DOMICILIO  + ".Localidad"; //$NON-NLS-1$
	protected final static String CE_EMISOR_DOMICILIO_COLONIA = CE_EMISOR_DOMICILIO  + ".Colonia"; //$NON-NLS-1$
	protected final static String CE_EMISOR_DOMICILIO_CODIGOPOSTAL = CE_EMISOR_DOMICILIO  + ".CodigoPostal"; //$NON-NLS-1$	
	
	protected final static String CE_RECEPTOR_NUMREGIDTRIB = "CE.Receptor.NumRegIdTrib"; //$NON-NLS-1$
	protected final static String CE_RECEPTOR_DOMICILIO = "CE.Receptor.Domicilio"; //$NON-NLS-1$
	protected final static String CE_RECEPTOR_DOMICILIO_COLONIA = CE_RECEPTOR_DOMICILIO  + ".Colonia"; //$NON-NLS-1$
	protected final static String CE_RECEPTOR_DOMICILIO_CODIGOPOSTAL = CE_RECEPTOR_DOMICILIO  + ".CodigoPostal"; //$NON-NLS-1$	
	protected final static String CE_RECEPTOR_DOMICILIO_LOCALIDAD = CE_RECEPTOR_DOMICILIO  + ".Localidad"; //$NON-NLS-1$
	protected final static String CE_RECEPTOR_DOMICILIO_MUNICIPIO = CE_RECEPTOR_DOMICILIO  + ".Municipio"; //$NON-NLS-1$
	protected final static String CE_RECEPTOR_DOMICILIO_ESTADO = CE_RECEPTOR_DOMICILIO  + ".Estado"; //$NON-NLS-1$
	
	/**
	 * These destinatario keys are full literals rather than being built from CE_DESTINATARIO, so
	 * changing CE_DESTINATARIO leaves them as they are.
	 */
	protected final static String CE_DESTINATARIO_COLONIA = "CE.Destintario.Domicilio.Colonia"; //$NON-NLS-1$
	protected final static String CE_DESTINATARIO_CODIGOPOSTAL = "CE.Destintario.Domicilio.CodigoPostal"; //$NON-NLS-1$	
	protected final static String CE_DESTINATARIO_LOCALIDAD = "CE.Destintario.Domicilio.Localidad"; //$NON-NLS-1$
	protected final static String CE_DESTINATARIO_MUNICIPIO = "CE.Destintario.Domicilio.Municipio"; //$NON-NLS-1$
	protected final static String CE_DESTINATARIO_NUMREGIDTRIB = "CE.Destintario.Domicilio.NumRegIdTrib"; //$NON-NLS-1$
	protected final static String CE_DESTINATARIO_ESTADO = "CE.Destintario.Domicilio.Estado"; //$NON-NLS-1$
	protected final static String CE_DESTINATARIO_PAIS = "CE.Destintario.Domicilio.Pais"; //$NON-NLS-1$
	protected final static String CE_MOTIVOTRASLADO = "CE.MotivoTraslado"; //$NON-NLS-1$
	protected final static String CE_PROPIETARIO = "CE.Propietario"; //$NON-NLS-1$
	protected final static String CE_DESTINATARIO = "CE.Destinatario"; //$NON-NLS-1$
	protected final static String CE_CLAVEDEPEDIMIENTO = "CE.ClaveDePedimento"; //$NON-NLS-1$
	protected final static String CE_CERTIFICADOORIGEN = "CE.CertificadoOrigen"; //$NON-NLS-1$
	protected final static String CE_NUMCERTIFICADOORIGEN = "CE.NumCertificadoOrigen"; //$NON-NLS-1$
	protected final static String CE_INCOTERM = "CE.Incoterm"; //$NON-NLS-1$
	protected final static String CE_SUBDIVISION = "CE.Subdivision"; //$NON-NLS-1$
	protected final static String CE_TIPOCAMBIOUSD = "CE.TipoCambioUSD"; //$NON-NLS-1$
	protected final static String CE_TOTALUSD = "CE.TotalUSD"; //$NON-NLS-1$
	protected final static String CE_MERCANCIAS = "CE.Mercancias"; //$NON-NLS-1$
	protected final static String CE_TIPOOPERACION = "CE.TipoOperacion"; //$NON-NLS-1$
	protected final static String CE_NUMEXPORTADORCONFIABLE = "CE.NumExportadorConfiable"; //$NON-NLS-1$
	/**
	 * Built from CE_MERCANCIAS, giving "CE.Mercancias.Mercancia.ValorDolares".
	 */
	protected final static String CE_MERCANCIAS_MERCANCIA_VALORDOLARES = CE_MERCANCIAS + ".Mercancia.ValorDolares"; //$NON-NLS-1$
	protected final static String CE_MERCANCIAS_MERCANCIA_NOIDENTIFICACION = CE_MERCANCIAS + ".Mercancia.NoIdentificacion"; //$NON-NLS-1$
	protected final static String CE_MERCANCIAS_MERCANCIA_FRACCIONARANCELARIA = CE_MERCANCIAS + ".Mercancia.FraccionArancelaria"; //$NON-NLS-1$
	protected final static String CE_MERCANCIAS_MERCANCIA_UNIDADADUANA = CE_MERCANCIAS + ".Mercancia.UnidadAduana"; //$NON-NLS-1$
	protected final static String CE_MERCANCIAS_MERCANCIA_CANTIDADADUANA = CE_MERCANCIAS + ".Mercancia.CantidadAduana"; //$NON-NLS-1$
	protected final static String CE_MERCANCIAS_MERCANCIA_VALORUNITARIOADUANA = CE_MERCANCIAS + ".Mercancia.ValorUnitarioAduana"; //$NON-NLS-1$
	/**
	 * Bare attribute name with no path prefix, unlike the keys above.
	 */
	protected final static String S_CE_VALORDOLARES = "ValorDolares"; //$NON-NLS-1$

	// La diferencia minima significativa es una unidad del ultimo decimal de la moneda
	protected static Boolean diferenciaSignificativa(BigDecimal monto1, BigDecimal monto2, String moneda, DBSessionTO session) {
		
		// A new business object and a fresh currency query are used on every call, with the
		// session passed in by the caller.
		MonedaBLImp monedaBL = new MonedaBLImp();
		MonedaTO filtro = new MonedaTO();
		filtro.setmoneda(moneda);
		// Searches with a filter that sets only the currency code.
		ArrayList<MonedaTO> monedas = monedaBL.getMonedasBySearch(filtro,session);
		
		// Default threshold of 1 applies when the currency is not found.
		BigDecimal MINIMA_DIFERENCIA_SIGNIFICATIVA = new BigDecimal(1); 
		
		// A null or empty result keeps the threshold at 1; when several currencies match, only the
		// first is used.
		if ((monedas!=null) && (monedas.size()>0)) {
			// With 2 decimals the factor is 10^2 = 100, so the threshold becomes 1/100 = 0.01.
			// Dividing 1 by a power of ten always gives a terminating decimal, so divide without a
			// MathContext does not throw.
			BigDecimal factor = (new BigDecimal(10)).pow(monedas.get(0).getDecimales());
			MINIMA_DIFERENCIA_SIGNIFICATIVA = MINIMA_DIFERENCIA_SIGNIFICATIVA.divide(factor);
		}
		// The absolute value makes the result independent of argument order. Both amounts must be
		// non-null, or subtract throws NullPointerException.
		BigDecimal diferencia = monto1.subtract(monto2).abs(); 		
		// The comparison is done in double. For example, with 2 decimals, 100.00 against 100.005
		// gives 0.005 < 0.01 and returns false, while 100.00 against 100.01 returns true.
		return diferencia.doubleValue()>=MINIMA_DIFERENCIA_SIGNIFICATIVA.doubleValue();
	}		
			
	/**
	 * Checks the written scale of the amount, not its numeric value, and returns true when the
	 * amount has at most the given number of digits after the point.
	 */
	protected Boolean validarPresicionMonto(BigDecimal monto, int decimales) {
		
		Boolean resultado = false;
		
		// A missing amount is accepted.
		if ( monto==null ) {
			return true;
		}

		// toPlainString never uses exponent notation, so a value such as 1E+3 prints as "1000",
		// has no point and is accepted.
		if ( monto.toPlainString().indexOf(".")==-1 ) {
			return true;
		}
		
		// Trailing zeros count. For example, 10.500 with decimales 2 leaves "500", whose length 3
		// is greater than 2, so the result is false even though the value equals 10.5.
		resultado = ( (monto.toPlainString().substring(monto.toPlainString().lastIndexOf(".")+1)).length() <= decimales);
		
		return resultado;
	}
	
	/**
	 * String.matches must match the whole string, not a substring, and the pattern is compiled
	 * again on each call. A null valor throws NullPointerException.
	 */
	protected static boolean validatePattern(String valor, String pattern) {
        return valor.matches(pattern);
	}

	/**
	 * Returns the separator to append before the next entry without changing sb. An empty builder
	 * gives "", so the first entry has no leading separator. After "A" it gives ";", so adding "B"
	 * produces "A;B".
	 */
	protected static String coma(StringBuilder sb) {
		String s = sb.length()>0 ? ";" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		return s;
	}
	
}
