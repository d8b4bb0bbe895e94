package com.obvivia.facturable.comprobantesFiscales;

import com.obvivia.facturable.comprobantesFiscales.comprobantes.IComprobanteService;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Interface que establece los métodos necesarios para el procesamiento de un 
 * CFD o CFDI.
 * 
 *
 */
public interface IComprobanteFiscal extends IComprobanteService{
	
	/**
	 * Método que genera un XML a partir de la información almacenada en el 
	 * objeto CfdTO.
	 * 
	 * @param cfd
	 * @param session
	 * @return
	 */
	public ResultadoWS generaXML(CfdTO cfd, DBSessionTO session);

	/**
	 * An overload of generaXML that starts from a ComprobanteVO instead of a CfdTO.
	 */
	public ResultadoWS generaXML(ComprobanteVO comprobanteVO, DBSessionTO session);
	
	/**
	 * Identifies which comprobante version this implementation produces.
	 */
	public VersionComprobante getVersion();
}
