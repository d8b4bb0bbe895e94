/*
 * Declares the operations a comprobante service offers within a DB session: generating, querying,
 * capturing data for, printing, previewing, cancelling, retrieving the acknowledgement of, and
 * emailing comprobantes. Most of them return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.timbrado.TimbradoExcepcion;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface IComprobanteService {

	/**
	 * Generation is the only operation that declares TimbradoExcepcion, so callers must handle it.
	 */
	public ResultadoWS generaComprobante(ComprobanteDTO comprobanteDTO, DBSessionTO session)throws TimbradoExcepcion;
	public ComprobanteDTO consultaComprobanteByIdDocumento(Integer idDocumento, DBSessionTO session);
	public ComprobanteDTO getDatosComprobante(ComprobanteCapturaVO comprobanteCapturaVO, DBSessionTO session);
	public ResultadoWS imprimePDF(ComprobanteDTO comprobante, Boolean versionWeb, DBSessionTO session);
	public ResultadoWS previewComprobante(ComprobanteDTO comprobante, DBSessionTO session);
	public ResultadoWS cancelaComprobante(CancelacionComprobanteVO cancelacion, DBSessionTO session);
	public ResultadoWS recuperarAcuseComprobante(Integer idDocumento, DBSessionTO session);
	public ResultadoWS enviaComprobantePorEmail(ComprobanteVO comprobante, DBSessionTO session);
	/**
	 * Overload that takes an explicit list of clients alongside the comprobante.
	 */
	public ResultadoWS enviaComprobantePorEmail(ComprobanteVO comprobante, ArrayList<ClienteTO> clientes, DBSessionTO session);
}
