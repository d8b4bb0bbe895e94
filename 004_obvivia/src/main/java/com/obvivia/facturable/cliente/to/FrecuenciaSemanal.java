/*
 * Records which of the seven weekdays are selected, keeping every day in the map with true or
 * false. The state round-trips through a seven-character key of '1' and '0' running Monday to
 * Sunday, which getClave builds and the String constructor parses; Jackson reads it through
 * FrecuenciaSemanalDeserializer, and getDias is kept out of JSON.
 */
package com.obvivia.facturable.cliente.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.cliente.utils.FrecuenciaSemanalDeserializer;

import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@JsonDeserialize(using = FrecuenciaSemanalDeserializer.class)
public class FrecuenciaSemanal {
    private final Map<DayOfWeek, Boolean> dias = new HashMap<>();

    /**
     * A null key leaves all days false; any other length throws. Each character equal to '1'
     * selects its day and anything else clears it, so "1010000" selects Monday and Wednesday.
     */
    public FrecuenciaSemanal(String clave) {
        // Pre-fills all seven days with false, so the map is complete even when the key is null.
        this();
        if (clave != null) {
            if (clave.length() != 7) {
                throw new IllegalArgumentException("Clave de inicializacion invalida");
            }
            for (int i = 1; i <= 7; i++) {
                dias.put(DayOfWeek.of(i), clave.charAt(i - 1) == '1');
            }
        }
    }

    public FrecuenciaSemanal() {
        for (int i = 1; i <= 7; i++) {
            dias.put(DayOfWeek.of(i), false);
        }
    }

    public void agregarDia(DayOfWeek dia) {
        dias.put(dia, true);
    }

    public void quitarDia(DayOfWeek dia) {
        dias.put(dia, false);
    }

    /**
     * Reads the days in DayOfWeek order 1 to 7, so Monday and Friday selected gives "1000100".
     */
    public String getClave() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            sb.append(dias.get(DayOfWeek.of(i)) ? '1' : '0');
        }
        return sb.toString();
    }

    public boolean lunes() {
        return dias.get(DayOfWeek.MONDAY);
    }

    public boolean martes() {
        return dias.get(DayOfWeek.TUESDAY);
    }

    public boolean miercoles() {
        return dias.get(DayOfWeek.WEDNESDAY);
    }

    public boolean jueves() {
        return dias.get(DayOfWeek.THURSDAY);
    }

    public boolean viernes() {
        return dias.get(DayOfWeek.FRIDAY);
    }

    public boolean sabado() {
        return dias.get(DayOfWeek.SATURDAY);
    }

    public boolean domingo() {
        return dias.get(DayOfWeek.SUNDAY);
    }

    public boolean visita(DayOfWeek dia) {
        return dias.get(dia);
    }

    /**
     * The list follows HashMap iteration order, which is not guaranteed to run Monday to Sunday.
     */
    @JsonIgnore
    public List<DayOfWeek> getDias() {
        return dias.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    @Override
    public String toString() {
        return getClave();
    }
}
