/*
 * Declares payroll comprobante operations: building CFD data from capture input, generating the
 * comprobante, and producing PDF, ZIP and XML output per document, per period, or from a search
 * filter.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.timbrado.TimbradoExcepcion;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface INominaComprobante {

	/**
	 * Declared to throw any Exception, unlike generaComprobante, which narrows this to
	 * TimbradoExcepcion.
	 */
	public CfdTO getDatosComprobante(ComprobanteNominaCapturaVO comprobanteCapturaVO, DBSessionTO session) throws Exception;
	public ResultadoWS generaComprobante(ComprobanteDTO comprobanteDTO, DBSessionTO session) throws TimbradoExcepcion;
	public ResultadoWS generaPDFNomina(PeriodoTO periodo, ArrayList<CfdTO> cfds, String user, DBSessionTO session);
	public ResultadoWS generaPDFNominaGlobal(FiltroBusquedaComprobanteVO comprobanteCapturaVO, Boolean versionWeb, DBSessionTO session);
	public ResultadoWS generaZIPNomina(FiltroBusquedaComprobanteVO comprobanteCapturaVO, DBSessionTO session);
	/**
	 * generaPDF and generaXML work from a document id, while regeneraPDF takes an already loaded
	 * CfdTO.
	 */
	public ResultadoWS generaPDF(Integer idDocumento, DBSessionTO session);
	public ResultadoWS regeneraPDF(CfdTO cfd, DBSessionTO session);
	public ResultadoWS generaXML(Integer idDocumento, DBSessionTO session);
}
