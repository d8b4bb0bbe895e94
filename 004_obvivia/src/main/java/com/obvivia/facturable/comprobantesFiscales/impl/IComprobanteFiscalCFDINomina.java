/*
 * Declares the three ordered steps for payroll documents: build a CfdTO from payroll capture data,
 * turn it and its complements into a ComprobanteData, then issue that data.
 * ComprobanteFiscalCFDI40Nomina implements this sequence for version 4.0.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

public interface IComprobanteFiscalCFDINomina {
	/**
	 * Unlike the general interface, it takes ComprobanteNominaCapturaVO and has no
	 * complement-specific overloads.
	 */
	CfdTO getDatosComprobante(ComprobanteNominaCapturaVO captura, Boolean generarFolio,DBSessionTO session) throws FolioException, FechaException;	
	ComprobanteData generaComprobanteData(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) throws DatatypeConfigurationException, CertificadoInvalido;
	Resultado generarComprobante(ComprobanteData comprobanteData, DBSessionTO session);

}
