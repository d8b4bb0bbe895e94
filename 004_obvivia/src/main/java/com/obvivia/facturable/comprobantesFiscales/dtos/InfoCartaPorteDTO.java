/*
 * Serializable holder pairing a list of carta porte cargo records with one origin/destination
 * record. Both fields start as an empty list and a fresh CartaPorteOrigenDestinoTO, so the getters
 * return non-null values unless a setter stored null. The getters hand back the live objects, so
 * changing them changes this holder.
 */
package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteCargaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteOrigenDestinoTO;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoCartaPorteDTO implements Serializable {

	private static final long serialVersionUID = -6632465461531520843L;
	private ArrayList<CartaPorteCargaTO> datosCarga = new ArrayList<>();
	private CartaPorteOrigenDestinoTO origenDestino = new CartaPorteOrigenDestinoTO();
	
	// get y sets
	public ArrayList<CartaPorteCargaTO> getDatosCarga() {
		return datosCarga;
	}
	public void setDatosCarga(ArrayList<CartaPorteCargaTO> datosCarga) {
		this.datosCarga = datosCarga;
	}
	public CartaPorteOrigenDestinoTO getOrigenDestino() {
		return origenDestino;
	}
	public void setOrigenDestino(CartaPorteOrigenDestinoTO origenDestino) {
		this.origenDestino = origenDestino;
	}
	@Override
	public String toString() {
		return "InfoCartaPorteDTO [datosCarga=" + datosCarga + ", origenDestino=" + origenDestino + "]";
	}
	
	
}
