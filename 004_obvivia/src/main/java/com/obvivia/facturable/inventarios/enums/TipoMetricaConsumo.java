package com.obvivia.facturable.inventarios.enums;

/**
 * <p>Metricas posibles para encontrar el consumo de un producto.</p>
 */
public enum TipoMetricaConsumo {
    /**
     * Each constant holds an aggregate function name, such as "avg" for PROMEDIO.
     */
    PROMEDIO("avg"), 
    MAXIMO("max"), 
    MINIMO("min");
    
    private String function;

    private TipoMetricaConsumo(String function) {
        this.function = function;
    }

    public String getFunction() {
        return function;
    }
}
