/*
 * Holds one line of a financial report, stored under a history id and a dataset number, and
 * renders it as one INSERT into tbldetallehistoricoreportefinanciero. An instance is filled either
 * by setters or by copying a ReporteFinancieroRecordVO. The four display flags are strings that
 * default to "false". idDetalleHistorico is set only through its setter, so callers fill it in
 * before calling toSQLInsert if the row needs it.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;

import java.io.Serializable;
import java.math.BigDecimal;

public class DetalleHistoricoReporteFinancieroTO2 implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer idDetalleHistorico;
	private Integer idHistorico;
	private Integer dataset;
	private Integer nivel;
	private Boolean conMovimientos;
	private String descripcion;
	private String comentario;
	private BigDecimal monto;
	private BigDecimal acumulado;
	/**
	 * These text defaults apply only to the no-argument constructor; the copying constructor
	 * replaces them with the record's values.
	 */
	private String lineaSimple = "false";
	private String lineaDoble = "false";
	private String bold = "false";
	private String vacio = "false";

	/**
	 * Leaves every field null except the four flags, which stay "false".
	 */
	public DetalleHistoricoReporteFinancieroTO2()
	{
		;
	}

	/**
	 * Copies every value from vo, which must not be null. The record's flag values replace the
	 * "false" defaults even when they are null. monto is taken straight from vo.getMonto(), with
	 * no check on any other amount field, so toSQLInsert writes whatever that getter returns.
	 */
	public DetalleHistoricoReporteFinancieroTO2(Integer idHistorico, Integer dataset,
			ReporteFinancieroRecordVO vo)
	{
		this.setIdHistorico(idHistorico);
		this.setDataset(dataset);
		this.setDescripcion(vo.getDescripcion());
		this.setComentario(vo.getComentario());
		this.setMonto(vo.getMonto());
		this.setAcumulado(vo.getAcumulado());
		this.setLineaSimple(vo.getLineaSimple());
		this.setLineaDoble(vo.getLineaDoble());
		this.setBold(vo.getBold());
		this.setVacio(vo.getVacio());
		this.setNivel(vo.getNivel());
		this.setConMovimientos(vo.getConMovimientos());
	}

	public Integer getIdDetalleHistorico()
	{
		return idDetalleHistorico;
	}

	public void setIdDetalleHistorico(Integer idDetalleHistorico)
	{
		this.idDetalleHistorico = idDetalleHistorico;
	}

	public Integer getIdHistorico()
	{
		return idHistorico;
	}

	public void setIdHistorico(Integer idHistorico)
	{
		this.idHistorico = idHistorico;
	}

	public Integer getDataset()
	{
		return dataset;
	}

	public void setDataset(Integer dataset)
	{
		this.dataset = dataset;
	}

	public String getDescripcion()
	{
		return descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}

	public String getComentario()
	{
		return comentario;
	}

	public void setComentario(String comentario)
	{
		this.comentario = comentario;
	}

	public BigDecimal getMonto()
	{
		return monto;
	}

	public void setMonto(BigDecimal monto)
	{
		this.monto = monto;
	}

	public BigDecimal getAcumulado()
	{
		return acumulado;
	}

	public void setAcumulado(BigDecimal acumulado)
	{
		this.acumulado = acumulado;
	}

	public String getLineaSimple()
	{
		return lineaSimple;
	}

	public void setLineaSimple(String lineaSimple)
	{
		this.lineaSimple = lineaSimple;
	}

	public String getLineaDoble()
	{
		return lineaDoble;
	}

	public void setLineaDoble(String lineaDoble)
	{
		this.lineaDoble = lineaDoble;
	}

	public String getBold()
	{
		return bold;
	}

	public void setBold(String bold)
	{
		this.bold = bold;
	}

	public String getVacio()
	{
		return vacio;
	}

	public void setVacio(String vacio)
	{
		this.vacio = vacio;
	}

	public Integer getNivel()
	{
		return nivel;
	}

	public void setNivel(Integer nivel)
	{
		this.nivel = nivel;
	}

	public Boolean getConMovimientos()
	{
		return conMovimientos;
	}

	public void setConMovimientos(Boolean conMovimientos)
	{
		this.conMovimientos = conMovimientos;
	}

	@Override
	public String toString()
	{
		return "DetalleHistoricoReporteFinanciero [idDetalleHistorico=" + idDetalleHistorico
				+ " ,idHistorico=" + idHistorico + ", dataset=" + dataset + ", descripcion="
				+ descripcion + ", comentario=" + comentario + ", monto=" + monto + ", acumulado="
				+ acumulado + ", lineaSimple=" + lineaSimple + ", lineaDoble=" + lineaDoble
				+ ", bold=" + bold + ", vacio=" + vacio + ", nivel=" + nivel + ", conMovimientos="
				+ conMovimientos + "]";
	}

	/**
	 * Builds one INSERT statement whose twelve columns line up position by position with the
	 * VALUES list. Null numeric fields become the bare word null (SQL NULL), conMovimientos
	 * becomes 1 only for Boolean.TRUE and 0 otherwise, and a null or empty descripcion or
	 * comentario becomes NULL. For example, monto 0 and a comentario of "" give "..., NULL, 0,
	 * ...". acumulado is not written.
	 */
	public String toSQLInsert()
	{
		// Single quotes in text values are doubled so they stay inside the SQL literal
		return "INSERT INTO tbldetallehistoricoreportefinanciero "
				+ "(idDetalleHistorico, idHistorico, dataset, nivel, conMovimientos, descripcion, comentario, monto, lineaSimple, lineaDoble, bold, vacio) "
				+ "VALUES " + "(" + idDetalleHistorico + ", " + idHistorico + ", " + dataset + ", "
				+ nivel + ", " + (Boolean.TRUE.equals(conMovimientos) ? 1 : 0) + ", "
				+ ((descripcion != null && descripcion.length() > 0) ? ("'" + descripcion.replace("'", "''") + "'")
						: "NULL")
				+ ", "
				+ ((comentario != null && comentario.length() > 0) ? ("'" + comentario.replace("'", "''") + "'")
						: "NULL")
				+ ", " + monto + ", '" + escapeQuotes(lineaSimple) + "', '" + escapeQuotes(lineaDoble)
				+ "', '" + escapeQuotes(bold) + "', '" + escapeQuotes(vacio) + "');";
	}

	/**
	 * String.valueOf makes a null flag the text "null", so that flag is stored as the quoted
	 * string 'null' and not as SQL NULL.
	 */
	private static String escapeQuotes(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}
}
