/*
 * Tree node for a financial report. Each node holds leaf records (dependencias) and child nodes
 * (subgrupos). It keeps a running total, acumulado, that the add and remove methods update as they
 * change either list. A node is built from a group, a rubro, an account within a group, or empty;
 * every constructor starts both lists empty and the total at zero.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.GrupoRubroTO;
import com.obvivia.facturable.contabilidad.to.RubroContableTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ReporteFinancieroGrupoVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int idGrupo;
	private int idRubro;
	private int idCuenta;
	private String titulo;
	private String leyendaTotal;
	/**
	 * This total stays correct only when records and subgroups are changed through the add and
	 * remove methods. Editing the lists returned by getDependencias or getSubgrupos directly
	 * leaves it unchanged.
	 */
	private BigDecimal acumulado;
	private ArrayList<ReporteFinancieroRecordVO> dependencias = null;
	private ArrayList<ReporteFinancieroGrupoVO> subgrupos =null;
	
	
	public ReporteFinancieroGrupoVO(GrupoRubroTO grupo) {
		dependencias = new  ArrayList<ReporteFinancieroRecordVO>();	
		subgrupos = new  ArrayList<ReporteFinancieroGrupoVO> ();
		acumulado = BigDecimal.ZERO;
		idGrupo = grupo.getIdGrupoRubro();
		titulo = grupo.getTituloGrupo();
		leyendaTotal = grupo.getDescripcionParaElTotal();
	}
	
	public ReporteFinancieroGrupoVO(RubroContableTO rubro) {
		dependencias = new  ArrayList<ReporteFinancieroRecordVO>();	
		subgrupos = new  ArrayList<ReporteFinancieroGrupoVO> ();
		acumulado = BigDecimal.ZERO;
		idGrupo = rubro.getGrupo();
		idRubro = rubro.getIdRubroContable();
		titulo = rubro.getTituloGrupo();
		leyendaTotal = rubro.getDescripcionParaElTotal();
	}
	
	/**
	 * idGrupo comes from the group but idRubro from the account; leyendaTotal stays null.
	 */
	public ReporteFinancieroGrupoVO(CuentaContableTO cuenta, GrupoRubroTO grupo) {
		dependencias = new  ArrayList<ReporteFinancieroRecordVO>();	
		subgrupos = new  ArrayList<ReporteFinancieroGrupoVO>();
		acumulado = BigDecimal.ZERO;
		idGrupo = grupo.getIdGrupoRubro();
		idRubro = cuenta.getRubro();
		idCuenta = cuenta.getIdCuenta();
		titulo = cuenta.getNombre();
	}


	public ReporteFinancieroGrupoVO() {
		dependencias = new  ArrayList<ReporteFinancieroRecordVO>();	
		subgrupos = new  ArrayList<ReporteFinancieroGrupoVO>();
		acumulado = BigDecimal.ZERO;
	}

	public int getIdGrupo() {
		return idGrupo;
	}	
	public int getIdRubro() {
			return idRubro;
		}	
	public int getIdCuenta() {
		return idCuenta;
	}

	public ArrayList<ReporteFinancieroRecordVO> getDependencias() {
		return dependencias;
	}

	public ArrayList<ReporteFinancieroGrupoVO> getSubgrupos() {
		return subgrupos;
	}	

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getLeyendaTotal() {
		return leyendaTotal;
	}

	public void setLeyendaTotal(String leyendaTotal) {
		this.leyendaTotal = leyendaTotal;
	}
	
	
	
	public BigDecimal getAcumulado() {
		return acumulado;
	}
	
	/**
	 * Appends the record first, then adds its monto; a null monto throws from BigDecimal.add after
	 * the record is already in the list.
	 */
	public void addDependencia(ReporteFinancieroRecordVO dependencia) {
		dependencias.add(dependencia);
		acumulado = acumulado.add(dependencia.getMonto());
	}
	
	
	/**
	 * Adds the child's total as it stands now; records added to the child later do not reach this
	 * node, so fill a subgroup before adding it. Example: a child at 150 added to a parent at 100
	 * gives 250.
	 */
	public void addSubgrupo(ReporteFinancieroGrupoVO subgrupo) {		
		subgrupos.add(subgrupo);
		acumulado = acumulado.add( subgrupo.getAcumulado());
	}
	
	public void removeDependencia(ReporteFinancieroRecordVO dependencia) {
		dependencias.remove(dependencia);
		acumulado = acumulado.subtract(dependencia.getMonto());
	}
	
	
	public void removeSubgrupo(ReporteFinancieroGrupoVO subgrupo) {		
		subgrupos.remove(subgrupo);
		acumulado = acumulado.subtract( subgrupo.getAcumulado());
	}
	
	/**
	 * Reads the record before removing it so its monto can be subtracted. An index outside
	 * 0..size-1 throws from get before the total changes.
	 */
	public void removeDependencia(int index) {
		ReporteFinancieroRecordVO dependencia = dependencias.get(index);
		acumulado = acumulado.subtract(dependencia.getMonto());
		dependencias.remove(index);
	}
	
	

	@Override
	public String toString() {
		return "ReporteFinancieroGrupoVO [" +
				",idGrupo= " + idGrupo + 
				" ,idRubro= " + idRubro + 
				" ,idCuenta= " + idCuenta + 
				" ,titulo= " + titulo + 
				" ,leyendaTotal= " + leyendaTotal + 
				" ,acumulado= " + acumulado 
				+" ,subgrupos= "+ subgrupos.toString()
				+" ,dependencias= "+ dependencias 
				+" ]";
	}
	
	
	
	
	
}
