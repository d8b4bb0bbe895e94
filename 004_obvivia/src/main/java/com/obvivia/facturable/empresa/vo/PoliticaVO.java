/*
 * Holds one pricing policy with its type, trigger type and trigger amount, validity date, value,
 * secondary integer value and accumulator type. toPoliticaTO converts it into a PoliticaTO, and
 * toString prints the enum fields through their numeric codes.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.enums.TipoAcumuladorPolitica;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

@Deprecated
public class PoliticaVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int idPolitica;
	private TipoPoliticaPrecio politica;
	private TipoDisparadorPolitica tipo;
	private LocalDateTime vigencia;
	private BigDecimal disparador;
	private BigDecimal valor;
	private Integer valor2;
	private TipoAcumuladorPolitica acumulador;
	
	public int getIdPolitica() {
		return idPolitica;
	}
	public void setIdPolitica(int idPolitica) {
		this.idPolitica = idPolitica;
	}
	public TipoPoliticaPrecio getPolitica() {
		return politica;
	}
	public void setPolitica(TipoPoliticaPrecio politica) {
		this.politica = politica;
	}
	public TipoDisparadorPolitica getTipo() {
		return tipo;
	}
	public void setTipo(TipoDisparadorPolitica tipo) {
		this.tipo = tipo;
	}
	public LocalDateTime getVigencia() {
		return vigencia;
	}
	public void setVigencia(LocalDateTime vigencia) {
		this.vigencia = vigencia;
	}
	public BigDecimal getDisparador() {
		return disparador;
	}
	public void setDisparador(BigDecimal disparador) {
		this.disparador = disparador;
	}
	public BigDecimal getValor() {
		return valor;
	}
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	public Integer getValor2() {
		return valor2;
	}
	public void setValor2(Integer valor2) {
		this.valor2 = valor2;
	}
	public TipoAcumuladorPolitica getAcumulador() {
		return acumulador;
	}
	public void setAcumulador(TipoAcumuladorPolitica acumulador) {
		this.acumulador = acumulador;
	}
	
	/**
	 * Builds a new PoliticaTO copying id, trigger type and amount, policy type, both values and
	 * validity; the accumulator is not set on the result, so it is not carried over.
	 */
	public PoliticaTO toPoliticaTO(){
		PoliticaTO resultado = new PoliticaTO();
		// Active is set to true on every conversion, since this class has no active flag of its
		// own to copy.
		resultado.setActivo(true);
		resultado.setDisparador(disparador);
		resultado.setIdPolitica(idPolitica);
		resultado.setTipoDisparador(tipo);
		resultado.setTipoPolitica(politica);
		resultado.setValor(valor);
		resultado.setValor2(valor2);
		resultado.setVigencia(vigencia);
		return resultado;
	}

	/**
	 * Reads politica, acumulador and tipo through their accessors, so it throws
	 * NullPointerException when any of the three is null; the other fields simply print as null.
	 */
	@Override
	public String toString() {
		return "PoliticaVO [idPoliticia=" + idPolitica + ", idTipoPolitica=" + politica.getId() + ", idTipoAcumulador="
				+ acumulador.getTipoAcumuladorPolitica() + ", idTipoDisparador=" + tipo.getInt()
				+ ", vigencia=" + vigencia + ", disparador=" + disparador + ", valor="
				+ valor + ", valor2=" + valor2 + "]";
	}
	
}
