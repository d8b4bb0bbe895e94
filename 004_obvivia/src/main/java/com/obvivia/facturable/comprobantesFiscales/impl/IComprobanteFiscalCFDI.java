/*
 * Declares the issuing steps for general fiscal documents: a set of getDatosComprobante overloads
 * turns capture data into document data, then generaComprobanteData and generarComprobante build
 * and issue it. The plain capture overload returns a CfdTO. Each overload that also takes a Carta
 * Porte or Comercio Exterior complement returns a DatosCfdVO instead. Implementers are selected by
 * Java overload resolution on the complement's static type, so a new complement version needs its
 * own overload here.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

public interface IComprobanteFiscalCFDI {
	/**
	 * This is the only overload without a complement, and it returns the CfdTO that
	 * generaComprobanteData accepts directly.
	 */
	CfdTO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio,DBSessionTO session) throws FolioException, FechaException;	
	/**
	 * Like the other complement overloads, it throws FolioException and FechaException, as the
	 * plain overload does.
	 */
	DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio,CartaPorte20ComplementoVO complemento,DBSessionTO session) throws FolioException, FechaException;	
	//Carta Porte 3.0
	DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio,CartaPorte30ComplementoVO complemento, DBSessionTO session) throws FolioException, FechaException;
	//Carta Porte 3.1
	DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio,CartaPorte31ComplementoVO complemento, DBSessionTO session) throws FolioException, FechaException;
	DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio,ComercioExterior11ComplementoVO complemento, DBSessionTO session) throws FolioException, FechaException;
	DatosCfdVO getDatosComprobante(ComprobanteCapturaVO captura, Boolean generarFolio, ComercioExterior20ComplementoVO complemento, DBSessionTO session) throws FolioException, FechaException;
	/**
	 * Its signature matches the methods of the same name in the payroll and payment interfaces, so
	 * one class can implement more than one of them.
	 */
	ComprobanteData generaComprobanteData(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) throws DatatypeConfigurationException, CertificadoInvalido;
	/**
	 * Takes the bundle built by generaComprobanteData and returns the issuing outcome as a
	 * Resultado.
	 */
	Resultado generarComprobante(ComprobanteData comprobanteData,DBSessionTO session);
}
