/*
 * Holds a vehicle make for one company together with its list of models, which addDetail builds up
 * one model at a time.
 */
package com.obvivia.facturable.ventas.servicio.taller;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.toolkit.to.IMaster;

import java.util.ArrayList;
import java.util.List;

public class MarcaVehiculo extends Catalogo implements IMaster<ModeloVehiculo> {

	private int idEmpresa;
	
	private List<ModeloVehiculo> modelos;

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public List<ModeloVehiculo> getModelos() {
		return modelos;
	}

	public void setModelos(List<ModeloVehiculo> modelos) {
		this.modelos = modelos;
	}

	@Override
	public void addDetail(ModeloVehiculo modelo) {
		if (modelos == null) {
			modelos = new ArrayList<ModeloVehiculo>();
		}
		// Models with id 0 or below are dropped silently, but the list is still created, so after
		// any call getDetails returns a list and never null.
		if(modelo.getId() > 0) {
			modelos.add(modelo);			
		}
		
	}

	@JsonIgnore
	public List<ModeloVehiculo> getDetails() {
		return modelos;
	}
	
	
}
