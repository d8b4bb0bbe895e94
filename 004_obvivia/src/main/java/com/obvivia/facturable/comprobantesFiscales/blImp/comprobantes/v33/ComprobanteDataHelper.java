/*
 * Assembles the ComprobanteData used for stamping. It converts a CfdTO and optional complements
 * into a v33 Comprobante and adds the company certificate files from the CERTS repository with
 * their secret, the PAC credentials and the document identifiers.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33;

import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertCfdToToComprobante;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

/**
 * Holds no state; callers create a new instance for each conversion.
 */
@Deprecated
public class ComprobanteDataHelper {
	
	/**
	 * Throws CertificadoInvalido when the session's company has no certificate configured.
	 * Conversion errors surface as DatatypeConfigurationException.
	 */
	public ComprobanteData generaComprobanteData(CfdTO cfd,  
			List<ComprobanteComplementoVO> complementos, DBSessionTO session)
    		throws DatatypeConfigurationException, CertificadoInvalido {

    	ConvertCfdToToComprobante convertidor = new ConvertCfdToToComprobante();
    	Comprobante comprobante = convertidor.convertir(cfd, complementos);
    	
		CertificadoBL certificadoBl = new CertificadoBLImp();
		CertificadoTO certificado = certificadoBl.getCertificado(session);
		if (certificado == null) {
			throw new CertificadoInvalido("El certificado no está configurado");
		}
		
		StorageRequest sr = new StorageRequest(session, Repository.CERTS);
		CertificadoParams cerParams = new CertificadoParams();
		// Each file name is set on a clone of the base request, so the certificate and key
		// requests stay separate objects.
		cerParams.setCertificate(sr.clone().setFileName(certificado.getCertificadoDigital()));
		cerParams.setKey(sr.clone().setFileName(certificado.getClavePublica()));
		cerParams.setSecret(certificado.getClavePrivada());

        ClavePacBLImp clavePacBl = new ClavePacBLImp();
		ClavePacTO clave = clavePacBl.getClavePac(session);
		
		// Fills the document id only when it is null or 0, looking it up by CFD id. When the
		// caller has already set it, nothing is read from the DAO.
		if (cfd.getIdDocumento() == null || cfd.getIdDocumento() == 0) {
			CfdDAOImp cfdDao = new CfdDAOImp();
			cfd.setIdDocumento(cfdDao.getIdDocumentoByIdCfd(cfd.getIdComprobante(), session));
		}
		
		ComprobanteData data = new ComprobanteData();
    	data.setComprobante(comprobante);
    	data.setCertificadoParams(cerParams);
    	// Contexts, schemas and XSDs are read from the converter after convertir has run, so they
    	// match this Comprobante.
    	data.setContextos(convertidor.getContextos());
    	data.setSchemas(convertidor.getSchemas());
    	data.setXsds(convertidor.getXsds());
    	data.setPacId(clave.getIdPac());
    	data.setUsuarioPAC(clave.getUsuario());
    	data.setClavePAC(clave.getClave());
    	data.setUuidCfd(cfd.getUUID());
    	data.setIdEmpresa(session.getIdEmpresa());
    	data.setIdUsuario(session.getIdUsuario());
    	// Null ids are sent as 0 rather than left unset.
    	data.setIdCfd(cfd.getIdComprobante() != null ? cfd.getIdComprobante() : 0);
    	data.setIdDocumento(cfd.getIdDocumento() != null ? cfd.getIdDocumento() : 0);
    	data.setIdTipoComprobante(cfd.getIdTipoComprobante());
    	return data;
    }
}
