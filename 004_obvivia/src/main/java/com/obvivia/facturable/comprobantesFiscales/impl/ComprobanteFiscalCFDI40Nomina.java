/*
 * Builds and issues a version 4.0 payroll fiscal document by reusing the 3.3 payroll logic of its
 * parent and then changing only what 4.0 needs. getDatosComprobante takes the parent's CfdTO and
 * overwrites its type, version, use code and extra data. generaComprobanteData turns that CfdTO
 * into a 4.0 Comprobante and bundles it with certificate files, PAC credentials and ids into a
 * ComprobanteData. generarComprobante passes that bundle to GeneradorCfdi40. The return types
 * chain the three calls in that order, and every lookup runs against the caller's DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.impl;

import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.GeneradorCfdi40;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.CatalogoComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CatalogoComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertCfdToToComprobante40;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.RoundingMode;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

/**
 * Clase para generar desde el modulo de Captura Comprobante de Nomina 4.0
 */
public class ComprobanteFiscalCFDI40Nomina extends ComprobanteFiscalCFDI33Nomina implements IComprobanteFiscalCFDINomina {

	/**
	 * Resolved once per instance; getDatosComprobante writes its toString() form into the CfdTO
	 * version field.
	 */
	private final VersionComprobante version = VersionComprobante.getComprobanteVersion(VersionComprobante.VersionesComprobante.CFDv40);

	public ComprobanteFiscalCFDI40Nomina() {
		super();
	}
	
	/**
	 * The parent fills the CfdTO first and the assignments below run afterwards, so their values
	 * replace whatever the parent set; FechaException and FolioException from the parent propagate
	 * unchanged.
	 */
	@Override
	public CfdTO getDatosComprobante(ComprobanteNominaCapturaVO captura, Boolean generarFolio, DBSessionTO session) throws FechaException, FolioException {
		CfdTO cfd=super.getDatosComprobante(captura, generarFolio, session);
		
		// Stored in the CfdTO's extra-data map, alongside the client regime entry added further
		// down.
		cfd.getInfoExtra().put(InfoExtraDocumento.EXPORTACION, "01");
		cfd.setCodigoUso(CUsoCFDI.CN_01.value());
		cfd.setIdTipoComprobante(TiposComprobante.CFDI_40_NOMINA_12.getTipo());
		
		//Busqueda del tipo de comprobante en el catalogo
		CatalogoComprobanteBL comprobanteBL = new CatalogoComprobanteBLImp();
		// The two lines after this assume the catalog returns an entry for CFDI_40_NOMINA_12,
		// since its fields are read with no null check.
		ComprobanteTO tipoComprobanteTo = comprobanteBL.getByTipoComprobante(TiposComprobante.CFDI_40_NOMINA_12, session);
		cfd.settipoDeComprobante(tipoComprobanteTo.gettipoDeComprobante());
		cfd.setTipoDeComprobanteSAT(tipoComprobanteTo.getClaveSATTipoDeComprobante());
		cfd.setversion(version.toString());
		cfd.getInfoExtra().put(InfoExtraDocumento.REGIMEN_CLIENTE, "605");
		// Clearing the payment method stops any value set by the parent from reaching the 4.0
		// document.
		cfd.setmetodoDePago(null);
		
		return cfd;
	}
	
	/**
	 * The convertidor instance must outlive convertir, because its contexts, schemas and XSDs are
	 * copied into the result later on.
	 */
	@Override
	public ComprobanteData generaComprobanteData(CfdTO cfd, List<ComprobanteComplementoVO> complementos, DBSessionTO session) throws DatatypeConfigurationException, CertificadoInvalido {
		ConvertCfdToToComprobante40 convertidor=new ConvertCfdToToComprobante40();
		 
		Comprobante comprobante=convertidor.convertir(cfd, complementos);
		
		// Para formatear el redondeo del Descuento
		if (comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null) {
			// Only the first concept's discount is rounded, to two decimals with HALF_UP, so
			// 12.345 becomes 12.35 and 12.344 becomes 12.34; other concepts and a null discount
			// are left as they are.
			if (comprobante.getConceptos().getConcepto().size() > 0 && comprobante.getConceptos().getConcepto().get(0).getDescuento() != null) {
				comprobante.getConceptos().getConcepto().get(0).setDescuento(comprobante.getConceptos().getConcepto().get(0).getDescuento().setScale(2, RoundingMode.HALF_UP));
			}
		};
		
		CertificadoBL certificadoBl=new CertificadoBLImp();
		CertificadoTO certificado=certificadoBl.getCertificado(session);
		
		// Both file names are set on clones of one request for the CERTS repository, not on sr
		// itself.
		StorageRequest sr=new StorageRequest(session,Repository.CERTS);
		CertificadoParams cerParams=new CertificadoParams();
		cerParams.setCertificate(sr.clone().setFileName(certificado.getCertificadoDigital()));
		cerParams.setKey(sr.clone().setFileName(certificado.getClavePublica()));
		cerParams.setSecret(certificado.getClavePrivada());
		
		ClavePacBLImp clavePacBl=new ClavePacBLImp();
		ClavePacTO clave=clavePacBl.getClavePac(session);
		
		// The document id is looked up only when it is missing (null or 0) and a comprobante id
		// above 0 exists; for example, idDocumento 0 with idComprobante 57 fetches the id linked
		// to cfd 57, while idComprobante null leaves it unset.
		if ((cfd.getIdDocumento() == null || cfd.getIdDocumento().intValue() == 0) && (cfd.getIdComprobante() != null && cfd.getIdComprobante().intValue() > 0)) {
			CfdDAOImp cfdDao= new CfdDAOImp(); 
			cfd.setIdDocumento(cfdDao.getIdDocumentoByIdCfd(cfd.getIdComprobante(), session));
		}
		
		ComprobanteData data=new ComprobanteData();
		data.setComprobante40(comprobante);
		data.setCertificadoParams(cerParams);
		data.setContextos(convertidor.getContextos());
		data.setSchemas(convertidor.getSchemas());
		data.setXsds(convertidor.getXsds());
		data.setPacId(clave.getIdPac());
		data.setUsuarioPAC(clave.getUsuario());
		data.setClavePAC(clave.getClave());
		data.setUuidCfd(cfd.getUUID());
		data.setIdEmpresa(session.getIdEmpresa());
		// Null ids are sent as 0, matching the zero check used for the document id above.
		data.setIdCfd((cfd.getIdComprobante() != null ? cfd.getIdComprobante().intValue() : 0));
		data.setIdDocumento((cfd.getIdDocumento() != null ? cfd.getIdDocumento().intValue() : 0));
		data.setIdTipoComprobante(cfd.getIdTipoComprobante());
		
		return data;
	}
	
	/**
	 * A new generator is created on each call, and its Resultado is returned unchanged.
	 */
	@Override
	public Resultado generarComprobante(ComprobanteData comprobanteData, DBSessionTO session) {
		GeneradorCfdi40 generadorCfdi40=new GeneradorCfdi40();
		return generadorCfdi40.genera(comprobanteData, session);
	}
	
}
