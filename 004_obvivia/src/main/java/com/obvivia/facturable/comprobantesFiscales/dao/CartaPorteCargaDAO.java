/*
 * Declares reads and writes for CartaPorteCargaTO rows tied to a CFD, each run on the supplied
 * DBSessionTO; the three writes return a ResultadoWS status.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteCargaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CartaPorteCargaDAO {
		
	ArrayList<CartaPorteCargaTO> getCartaPorteCargaByIdCfd(Integer idCfd, DBSessionTO dbSession);

	ResultadoWS insertCartaPorteCarga(CartaPorteCargaTO cartaPorteCarga, DBSessionTO dbSession);

    ResultadoWS updateCartaPorteCarga(CartaPorteCargaTO cartaPorteCarga, DBSessionTO dbSession); 
    
    /**
     * Takes a whole CartaPorteCargaTO rather than the bare idCfd that the read method above takes.
     */
    ResultadoWS deleteCartaPorteCargaByIdCfd(CartaPorteCargaTO cartaPorteCarga, DBSessionTO dbSession);
		
}
