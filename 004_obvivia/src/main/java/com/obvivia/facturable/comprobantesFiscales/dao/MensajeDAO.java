/*
 * Declares reads and writes for MensajeTO messages. Each method takes a MensajeTO as criteria or
 * payload together with a DBSessionTO. Each write reports its outcome through a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.MensajeTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface MensajeDAO {
	ArrayList<MensajeTO> getMensajesById( MensajeTO mensajeTO , DBSessionTO dbSession );
	ArrayList<MensajeTO> getMensajesBySearch( MensajeTO mensajeTO , DBSessionTO dbSession );
	ResultadoWS insertMensaje( MensajeTO mensajeTO , DBSessionTO dbSession );
	/**
	 * Takes the whole MensajeTO, like updateMensaje. It returns a ResultadoWS rather than the
	 * changed record.
	 */
	ResultadoWS setEstatusLectura( MensajeTO mensajeTO , DBSessionTO dbSession );
	ResultadoWS updateMensaje( MensajeTO mensajeTO , DBSessionTO dbSession );
	ResultadoWS deleteMensaje( MensajeTO mensajeTO , DBSessionTO dbSession );
}
