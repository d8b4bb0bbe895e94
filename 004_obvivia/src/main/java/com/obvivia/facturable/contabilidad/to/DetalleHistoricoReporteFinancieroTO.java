/*
 * Holds one line of a financial report, stored under a history id and a dataset number, and turns
 * it into a single SQL INSERT statement. An instance is built either field by field or from a
 * ReporteFinancieroRecordVO. The display flags lineaSimple, lineaDoble, bold and vacio are kept as
 * text rather than booleans. Neither constructor sets idDetalleHistorico, so callers set it
 * through its setter before calling toSQLInsert if the row needs that value.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;

import java.io.Serializable;
import java.math.BigDecimal;

public class DetalleHistoricoReporteFinancieroTO implements Serializable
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
	 * The flags are strings so they can go into the INSERT as quoted text. Their "false" defaults
	 * only survive the no-argument constructor.
	 */
	private String lineaSimple = "false";
	private String lineaDoble = "false";
	private String bold = "false";
	private String vacio = "false";

	/**
	 * Leaves every field null except the four flags, which keep "false".
	 */
	public DetalleHistoricoReporteFinancieroTO()
	{
		;
	}

	/**
	 * Copies one report record; vo must not be null. Its flag values replace the "false" defaults,
	 * even when they are null. A record given no amount (no setMonto: montoStr null) keeps a null
	 * monto, so the record read back has none either.
	 */
	public DetalleHistoricoReporteFinancieroTO(Integer idHistorico, Integer dataset,
			ReporteFinancieroRecordVO vo)
	{

		this.setIdHistorico(idHistorico);
		this.setDataset(dataset);
		this.setDescripcion(vo.getDescripcion());
		this.setComentario(vo.getComentario());
		this.setMonto(vo.getMontoStr() != null ? vo.getMonto() : null);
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
	 * Builds one INSERT statement whose twelve columns match the VALUES list position by position.
	 * Numeric fields are concatenated as they are, so a null one becomes the bare word null, which
	 * SQL reads as NULL; for example, nivel null and monto 12.50 give "..., null, ..., 12.50,
	 * ...". conMovimientos is written as 1 only when it is Boolean.TRUE, so both null and false
	 * give 0. A null or empty descripcion or comentario becomes NULL, never ''. acumulado has no
	 * column in this statement.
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
	 * Because String.valueOf turns null into the text "null", a null flag is stored as the quoted
	 * string 'null' rather than as SQL NULL; for example, a null bold goes in as 'null'.
	 */
	private static String escapeQuotes(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}
}
