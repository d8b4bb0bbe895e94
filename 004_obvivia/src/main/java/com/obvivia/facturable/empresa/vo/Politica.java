/*
 * Pairs one PoliticaTO with the list of group assignments linked to it, built either with an empty
 * list or from a given policy and list.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.util.ArrayList;
import java.util.List;

public class Politica
{
	private PoliticaTO politica;
	private List<PoliticaGrupoAsignacionTO> relaciones;
	
	public Politica()
	{
		this.relaciones = new ArrayList<PoliticaGrupoAsignacionTO>();
	}
	
	/**
	 * Stores the given list reference itself, so later changes made by the caller show up here,
	 * and a null list stays null.
	 */
	public Politica( PoliticaTO politica, List<PoliticaGrupoAsignacionTO> relaciones )
	{
		this.politica = politica;
		this.relaciones = relaciones;
	}
	
	public PoliticaTO getPolitica() 
	{
		return politica;
	}
	
	public void setPolitica( PoliticaTO politica ) 
	{
		this.politica = politica;
	}
	
	public List<PoliticaGrupoAsignacionTO> getRelaciones() 
	{
		return relaciones;
	}

	public void setRelaciones( List<PoliticaGrupoAsignacionTO> relaciones ) 
	{
		this.relaciones = relaciones;
	}
}
