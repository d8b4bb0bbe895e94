/*
 * Holds a loyalty customer with its scheme and point balance, and derives the money value of the
 * points from the scheme's point value. Callers must set the scheme before the points, since only
 * setPuntosDisponibles computes that value.
 */
package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.cliente.to.EsquemaLealtad;

import java.math.BigDecimal;

public class ClienteLealVO {

        private ClienteBase cliente;
        private EsquemaLealtad esquema;
        private int puntosDisponibles;
        private BigDecimal dineroDisponible = BigDecimal.ZERO;

        public ClienteBase getCliente() {
            return cliente;
        }

        public void setCliente(ClienteBase cliente) {
            this.cliente = cliente;
        }

        public EsquemaLealtad getEsquema() {
            return esquema;
        }

        public void setEsquema(EsquemaLealtad esquema) {
            this.esquema = esquema;
        }

        public int getPuntosDisponibles() {
            return puntosDisponibles;
        }

        public void setPuntosDisponibles(int puntosDisponibles) {
            this.puntosDisponibles = puntosDisponibles;
            // Without a scheme the money value keeps its prior value, which is zero by default.
            // For example, a point value of 0.50 times 120 points gives 60.00.
            if(esquema != null){
                this.dineroDisponible = esquema.getValorPuntos().multiply(BigDecimal.valueOf(puntosDisponibles));
            }
        }

        public BigDecimal getDineroDisponible() {
            return dineroDisponible;
        }

}
