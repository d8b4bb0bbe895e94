/*
 * Serializable bean for the state of one patch id for one client id: a numeric estatus and the
 * text log of its execution.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class ParcheDbClienteTO implements Serializable {	
	
		private static final long serialVersionUID = 1L;
		private Integer idCliente;
		private Integer idParche;
		/**
		 * The status is numeric, and its values are not defined here.
		 */
		private Integer estatus;
		private String logEjecucion;

		public Integer getIdCliente() {
			return idCliente;
		}
		public void setIdCliente(Integer idCliente) {
			this.idCliente = idCliente;
		}
		public Integer getIdParche() {
			return idParche;
		}
		public void setIdParche(Integer idParche) {
			this.idParche = idParche;
		}
		public Integer getEstatus() {
			return estatus;
		}
		public void setEstatus(Integer estatus) {
			this.estatus = estatus;
		}
		public String getLogEjecucion() {
			return logEjecucion;
		}
		public void setLogEjecucion(String logEjecucion) {
			this.logEjecucion = logEjecucion;
		}
		/**
		 * Prints all four fields, including the whole logEjecucion text, so the result can be
		 * long.
		 */
		@Override
		public String toString() {
			return "ParcheDbClienteTO [idCliente=" + idCliente + ", idParche=" + idParche + ", "
					+ "estatus=" + estatus + ", logEjecucion=" + logEjecucion + "]";
		}

}
