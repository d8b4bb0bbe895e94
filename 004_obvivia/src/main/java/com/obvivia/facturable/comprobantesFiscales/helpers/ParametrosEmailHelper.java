/*
 * Builds the key/value parameters (date, folio and total) that fill an email template for a fiscal
 * document. getParametrosEmail reads a stored CfdTO. obtenParametros reads a Resultado and sends
 * it to obtenParametros40 when a 4.0 comprobante is present, otherwise to obtenParametros33. On
 * every path, a payment document reports the amount and currency of its first payment instead of
 * the document total. Each method returns a new list.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParametrosEmailHelper {
	private static final Logger	log	= LoggerFactory.getLogger(ParametrosEmailHelper.class);

	
	/**
	 * The currency is looked up by id before the type is known, but only the non-payment branch
	 * uses it. For a payment document with no payment rows, or whose first row has a null amount,
	 * no TOTAL tuple is added, so the list holds only FECHA and FOLIO.
	 */
	public List<Tupla> getParametrosEmail(CfdTO cfd, DBSessionTO session){
		List<Tupla> parametros = new ArrayList<Tupla>();
		MonedaBL monedaBl = new MonedaBLImp();
		MonedaTO moneda = monedaBl.getMonedaById(cfd.getMoneda().getidMoneda(), session);
		parametros.add(new Tupla(FormatosEmail.FormatoParametro.FECHA.getCodigo(), DateUtils.FORMATTER_EEEE_dd_MMM_yyyy.format(cfd.getFecha())));
		// The serie is prefixed with no separator and left out when it is null or the literal "Sin
		// Serie". For example, serie "A" with folio "15" gives "A15", and serie null with folio
		// "15" gives "15".
		parametros.add(new Tupla(FormatosEmail.FormatoParametro.FOLIO.getCodigo(), String.format("%s%s", ((cfd.getSerie() == null || "Sin Serie".equals(cfd.getSerie()))?"":cfd.getSerie()), cfd.getFolio())));
		
		if(TiposComprobante.CFDI_PAGO.getTipo() == cfd.getIdTipoComprobante()) {
			if(cfd.getRecepcionPagoComplementoVO()!=null && cfd.getRecepcionPagoComplementoVO().size()>0 && cfd.getRecepcionPagoComplementoVO().get(0).getMonto() !=null) {
				String monedaPago = "";
				// When the first payment has no currency, monedaPago stays empty, so the text is
				// the formatted amount followed by a single trailing space.
				if(cfd.getRecepcionPagoComplementoVO().get(0).getMonedaP() !=null) {
					monedaPago = cfd.getRecepcionPagoComplementoVO().get(0).getMonedaP();
				}
				parametros.add(new Tupla(FormatosEmail.FormatoParametro.TOTAL.getCodigo(), String.format("%s %s",FormatUtilities.FORMATO_DINERO_SIGNO.format(cfd.getRecepcionPagoComplementoVO().get(0).getMonto()), monedaPago)));
			}
		}else {
			// The BigDecimal total is converted to double before money formatting, so amounts are
			// rounded by the formatter rather than kept exactly.
			parametros.add(new Tupla(FormatosEmail.FormatoParametro.TOTAL.getCodigo(), String.format("%s %s",FormatUtilities.FORMATO_DINERO_SIGNO.format(cfd.getTotal().doubleValue()), moneda.getmoneda())));
		}
		return parametros;
	}
	/**
	 * The 4.0 comprobante wins whenever it is non-null. The 3.3 path is taken otherwise and
	 * assumes getComprobante() is populated.
	 */
	public List<Tupla> obtenParametros(Resultado resultado){
		
		if (resultado.getComprobante40()!=null) {
			return obtenParametros40(resultado);
		}
		else {
			return obtenParametros33(resultado);
		}
	}
	
	/**
	 * The entries are added in the order FECHA, TOTAL, FOLIO, which differs from
	 * getParametrosEmail (FECHA, FOLIO, TOTAL). Consumers should look parameters up by code, not
	 * by position.
	 */
	public List<Tupla> obtenParametros33(Resultado resultado){
		List<Tupla> parametros = new ArrayList<Tupla>();
		
		DateUtils dateUtils = new DateUtils();
		parametros.add(new Tupla(FormatosEmail.FormatoParametro.FECHA.getCodigo(), 
				dateUtils.formatFecha(resultado.getComprobante().getFecha().toGregorianCalendar().getTime(), DateUtils.FORMAT_EEEE_dd_MMM_yyyy )));
		
		BigDecimal total = resultado.getComprobante().getTotal();
		String moneda =  resultado.getComprobante().getMoneda().value();
		
		// Only type id 54 takes this branch. The first element of the complement's any-list is
		// converted by Jackson into Pagos, and the first payment's Monto and MonedaP replace the
		// document total and currency.
		if( resultado.getIdTipoComprobante() == 54 ){
			try {
				ObjectMapper mapper = new ObjectMapper();
				Pagos complementoPago = mapper.convertValue( resultado.getComprobante().getComplemento().getAny().get(0), Pagos.class);
				
				total = complementoPago.getPago().get(0).getMonto();
				moneda = complementoPago.getPago().get(0).getMonedaP().value();
			} catch( RuntimeException e) {
				log.error("Error al sacar el total del complento de pago");
			}
		}
		
		parametros.add(new Tupla(FormatosEmail.FormatoParametro.TOTAL.getCodigo(), 
				String.format("%s %s", FormatUtilities.FORMATO_DINERO_SIGNO.format(total.doubleValue()), moneda)));
		parametros.add(new Tupla(FormatosEmail.FormatoParametro.FOLIO.getCodigo(), 
				String.format("%s%s", ((resultado.getComprobante().getSerie() == null || "Sin Serie".equals(resultado.getComprobante().getSerie()))?"":resultado.getComprobante().getSerie()), resultado.getComprobante().getFolio())));
		
		return parametros;
	}

	public List<Tupla> obtenParametros40(Resultado resultado){
		List<Tupla> parametros = new ArrayList<Tupla>();
		
		DateUtils dateUtils = new DateUtils();
		parametros.add(new Tupla(FormatosEmail.FormatoParametro.FECHA.getCodigo(), 
				dateUtils.formatFecha(resultado.getComprobante40().getFecha().toGregorianCalendar().getTime(), DateUtils.FORMAT_EEEE_dd_MMM_yyyy )));
		
		BigDecimal total = resultado.getComprobante40().getTotal();
		String moneda =  resultado.getComprobante40().getMoneda().value();
		
		// Same payment handling as obtenParametros33, read from the 4.0 comprobante, whose payment
		// complement is Pagos 2.0.
		if( resultado.getIdTipoComprobante() == 54 || resultado.getIdTipoComprobante() == TiposComprobante.CFDI_40_PAGO_20.getTipo() ){
			try {
				ObjectMapper mapper = new ObjectMapper();
				com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos complementoPago = mapper.convertValue( resultado.getComprobante40().getComplemento().getAny().get(0), com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.class);
				
				total = complementoPago.getPago().get(0).getMonto();
				moneda = complementoPago.getPago().get(0).getMonedaP().value();
			} catch( RuntimeException e) {
				log.error("Error al sacar el total del complento de pago");
			}
		}
		
		// As in the 3.3 path, a failure inside the try leaves total as the 4.0 document total, so
		// total is never null here unless getTotal() returned null.
		parametros.add(new Tupla(FormatosEmail.FormatoParametro.TOTAL.getCodigo(), 
				String.format("%s %s", FormatUtilities.FORMATO_DINERO_SIGNO.format(total.doubleValue()), moneda)));
		parametros.add(new Tupla(FormatosEmail.FormatoParametro.FOLIO.getCodigo(), 
				String.format("%s%s", ((resultado.getComprobante40().getSerie() == null || "Sin Serie".equals(resultado.getComprobante40().getSerie()))?"":resultado.getComprobante40().getSerie()), resultado.getComprobante40().getFolio())));
		
		return parametros;
	}
	
}
