/*
 * Declares the inbox contract: listing messages by filter, deleting a message or marking it read
 * by its id, counters for the frequent menu, fetching a download file by name, posting
 * notifications, and remaining folios and module validity for an associated company. The three
 * void methods give no result back, so a failure cannot come back as a value.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.admin.vo.FoliosRestantesVO;
import com.obvivia.facturable.admin.vo.ModulosVigentesVO;
import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.to.FiltroInboxTO;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface IInboxService {

	public List<FacturableInboxTO> getMensajes(FiltroInboxTO filtro);
	
	public void borrarMensaje(int mensajeId);
	
	public void marcarLeidoMensaje(int mensajeId);
	
	public List<ContadorMenuTO> getMenuFrecuente();
	
	public ResultadoWS getArchivoDescargaMensaje(String nombreArchivo);
	
	public void notificarEjecuccion(Notificacion notificacion);
	
	/**
	 * Both company lookups take the same pair of company id and TipoEntidad.
	 */
	public List<FoliosRestantesVO> getFoliosRestantesEmpresa(int idEmpresaAsoc, TipoEntidad tipo);
	
	public List<ModulosVigentesVO> getVigencias(int idEmpresaAsoc, TipoEntidad tipo);

}
