package com.obvivia.facturable.toolkit.utilities;

import com.obvivia.facturable.toolkit.enums.Unidades;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase con métodos generales desarrollados para facilitar y simplificar cadenas.
 * 
 */
public class GeneralUtils {

	/** The log. */
	private static final Logger log = LoggerFactory.getLogger(GeneralUtils.class);

	/**
	 * List is empty.
	 *
	 * @param <T>
	 *            the generic type
	 * @param lista
	 *            the lista
	 * @return true, if successful
	 */
	public <T> Boolean listIsEmpty(List<T> lista) {
		boolean resultado = false;
		try {
			if (lista == null) {
				resultado = true;
			} else {
				// This mutates the caller's list by removing every null element, and throws on a
				// non-empty immutable list, which is caught and logged, so the result is then false.
				if (!lista.isEmpty()) {
					lista.removeAll(Collections.singleton(null));
				}
				resultado = lista.isEmpty();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Convierte un tamaño en bytes a la conversión indicada.
	 *
	 * @param size
	 *            the size
	 * @param unidad
	 *            the unidad
	 * @return the long
	 */
	public static Long convertFileSize(long size, Unidades unidad) {
		double tamanio = 0;
		// Definir Tamaño Válido:
		switch (unidad) {
		case KB:
			// Rounds up, so any non-zero size is at least 1, e.g. 1025 bytes gives 2 KB.
			tamanio = Math.ceil(size / 1024.0);
			return Math.round(tamanio);
		case GB:
			// Correción para considerar "GB" como 1073741824 y no como
			// 1000000000.
			tamanio = Math.ceil(size / 1073741824.0);
			return Math.round(tamanio);
		// Every unit other than KB and GB is treated as MB.
		default:
			// Correción para considerar "MB" como 1048576 y no como 1000000.
			tamanio = Math.ceil(size / 1048576.0);
			return Math.round(tamanio);
		}
	}

	/**
	 * Obtiene números aleatorios de rango de números personalizador incluyendo rango límites. Rango enteros positivos y
	 * negativos.
	 *
	 * @param limiteInferior
	 *            the limite inferior
	 * @param limiteSuperior
	 *            the limite superior
	 * @return the numero aleatorio por rango incluidos limites
	 */
	public static int getNumeroAleatorioPorRangoIncluidosLimites(int limiteInferior, int limiteSuperior) {
		// Both limits are inclusive, e.g. (1, 3) yields 1, 2 or 3. A range wider than int
		// overflows.
		return (int) Math.floor(Math.random() * (limiteSuperior - limiteInferior + 1) + limiteInferior);
	}

}
