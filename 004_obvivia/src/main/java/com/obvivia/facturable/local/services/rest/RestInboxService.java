/*
 * Acts as a client for IInboxService by sending each inbox operation to the "inbox" REST resource
 * through the helpers inherited from AbstractRestService. This covers message search, delete,
 * mark-as-read and file download, along with the frequent menu, execution notices, remaining
 * folios and module validity. The methods share only url.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.admin.vo.FoliosRestantesVO;
import com.obvivia.facturable.admin.vo.ModulosVigentesVO;
import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.to.FiltroInboxTO;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

public class RestInboxService extends AbstractRestService implements IInboxService {
	
	/**
	 * Built from baseUrl once, when the object is created, with a trailing slash so each method
	 * appends a relative path.
	 */
	private final String url = String.format( "%s/inbox/", baseUrl );
	
	@Override
	public List<FacturableInboxTO> getMensajes(FiltroInboxTO filtroInboxTO) {
		return postList(url +"mensajes/search", filtroInboxTO, new ParameterizedTypeReference<List<FacturableInboxTO>>() {});
	}
	
	@Override
	public void borrarMensaje(int mensajeId) {
		// No body is sent and the response is typed Void, so nothing is returned to the caller.
		delete(url +"mensajes/"+ mensajeId, null, Void.class);
	}

	@Override
	public void marcarLeidoMensaje(int mensajeId) {
		// Marking a message as read targets the same path as deletion. Only the PUT versus DELETE
		// verb tells the two apart.
		put(url +"mensajes/"+ mensajeId, null, Void.class);
	}
	
	@Override
	public List<ContadorMenuTO> getMenuFrecuente() {
		return getList(url +"menu/frecuente", new ParameterizedTypeReference<List<ContadorMenuTO>>() {});
	}
	
	public ResultadoWS getArchivoDescargaMensaje(String uuid) {
		// This path uses the singular "mensaje", unlike the other message calls.
		return get(url +"mensaje/descarga-archivo/"+ uuid, ResultadoWS.class);
	}

	@Override
	public void notificarEjecuccion(Notificacion notificacion) {
		// The notification is the request body, and the Void response is discarded.
		post(url +"notificacion/ejecucion",notificacion,Void.class);
	}

	@Override
	public List<FoliosRestantesVO> getFoliosRestantesEmpresa(int idEntidad, TipoEntidad tipoEntidad) {
		return getList(url +"folios/empresa/"+ idEntidad, new ParameterizedTypeReference<List<FoliosRestantesVO>>() {});
	}

	@Override
	public List<ModulosVigentesVO> getVigencias(int idEntidad, TipoEntidad tipoEntidad) {
		return getList(url +"vigencias/empresa/"+ idEntidad, new ParameterizedTypeReference<List<ModulosVigentesVO>>() {});
	}
}
