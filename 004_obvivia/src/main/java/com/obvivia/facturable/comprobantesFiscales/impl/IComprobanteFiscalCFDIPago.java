/*
 * Declares the steps for payment documents. The first step builds document data for a multiple
 * payment. The next steps turn that data into a ComprobanteData and issue it. Two helpers collect
 * the related documents for a payment and adjust a CfdTO by factoring detail.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

public interface IComprobanteFiscalCFDIPago {
	
	/**
	 * Returns a DatosCfdVO rather than a CfdTO, like the complement overloads of the general
	 * interface; the boolean decides whether a folio is generated.
	 */
	DatosCfdVO getDatosComprobantePagoMultiple(PagoMultipleVO pagoMultiple,Boolean generarFolio,DBSessionTO session) 
		throws FolioException, FechaException;	
	ComprobanteData generaComprobanteData(CfdTO cfd, 
			List<ComprobanteComplementoVO> complementos, DBSessionTO session) 
			throws DatatypeConfigurationException, CertificadoInvalido;
	Resultado generarComprobante(ComprobanteData comprobanteData,DBSessionTO session);
	/**
	 * The boolean flag controls whether several payment documents are allowed, and the list's
	 * element type is left open to implementers.
	 */
	ArrayList<?> getDocumentosRelacionadosComprobante(MonedaTO moneda, PagoVO pago,
			boolean  facturablePermitirMultiplesPagosComp, DBSessionTO session);
	/**
	 * Combines the document data, the multiple payment and one factoring detail into a CfdTO for
	 * the same session.
	 */
	CfdTO modificaCfdPorFactor(DatosCfdVO datosCfdVO, PagoMultipleVO pagoMultipleVO, FactorajeDetalleTO factorajeDetalle,
			DBSessionTO session);
	
}
