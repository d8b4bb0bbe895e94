package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.notificaciones;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ProcesaNotificacionCFDI33 {

	/**
	 * Crear e enviar la notificacion acorde a los datos del resultado y empresa
	 * 
	 * @param resultado
	 * @param session Session de usuario
	 */
	public void procesa(Resultado resultado, DBSessionTO session) {
		// Every user of the company gets a high-priority notice with a fixed title; the body is
		// the result's message as-is, so a null message goes out unchanged.
		FacturableNotificaciones.notificarTodosEmpresa(TipoMensaje.AVISO,
				new Notificacion("ERROR AL GENERAR FACTURA", resultado.getMensaje()), Prioridad.PRIORIDAD_ALTA, session);
		
	}

}
