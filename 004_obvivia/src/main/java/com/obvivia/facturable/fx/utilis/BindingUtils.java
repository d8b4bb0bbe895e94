/*
 * Builds JavaFX bindings that recompute totals, differences and comparisons of BigDecimal and
 * double values whenever their sources change. Each method returns a new binding whose
 * dependencies are its arguments. Nothing is cached between calls. The anonymous ObjectBinding
 * subclasses bind their sources when they are created and unbind them in dispose.
 */
package com.obvivia.facturable.fx.utilis;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BindingUtils {

    /**
     * This is the tolerance for bigDecimalEqualsOneCent. BigDecimal.valueOf(0.01) goes through
     * Double.toString, so it is exactly 0.01 with scale 2.
     */
    private static final BigDecimal MINIMA_DIFERENCIA_SIGNIFICATIVA = BigDecimal.valueOf(0.01);

    /**
     * A null source value becomes an empty string, and the result is recomputed whenever the
     * source changes.
     */
    public static StringBinding emptyStringOnNull(ObservableValue<String> source) {
        return Bindings.createStringBinding(() -> source.getValue() == null ? "" : source.getValue(), source);
    }

    /**
     * An observable source collection, such as an ObservableList, is the dependency, so adding,
     * removing or replacing its elements recomputes the sum. Any other collection gives a fresh
     * snapshot of the values as the dependency, so that binding recomputes only when invalidated.
     * The sum goes through double, so cents can pick up floating-point error.
     */
    public static NumberBinding sum(Collection<BigDecimal> numbers) {
    	List<Number> dependencias = numbers.stream().map(n -> (Number)n).collect(Collectors.toList());
        // The sum is taken as double, so 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
        return Bindings.createDoubleBinding(() ->
        	numbers.stream().mapToDouble(BigDecimal::doubleValue).sum(),
        	numbers instanceof Observable ? (Observable) numbers : FXCollections.observableList(dependencias)); 
    }
    
    public static NumberBinding sumProps(Collection<DoubleProperty> numbers) {
        // Unlike sum, the dependencies are the properties themselves, so later property changes
        // invalidate the binding.
        return Bindings.createDoubleBinding(() -> 
        	numbers.stream().mapToDouble(DoubleProperty::get).sum(),
        	numbers.toArray(new DoubleProperty[0])); 
    }
    
    /**
     * The result is true only when both values are non-null and numerically equal. compareTo
     * ignores scale, so 1.0 and 1.00 match.
     */
    public static BooleanBinding bigDecimalEquals(ObjectProperty<BigDecimal> n1, ObjectProperty<BigDecimal> n2) {
    	return Bindings.createBooleanBinding(() -> {
    		if (n1.get() == null || n2.get() == null) {
    			return false;
    		}
    		return n1.get().compareTo(n2.get()) == 0;
    	}, n1, n2);
    }
    
    public static BooleanBinding bigDecimalEqualsOneCent(ObjectProperty<BigDecimal> n1, ObjectProperty<BigDecimal> n2) {
    	return Bindings.createBooleanBinding(() -> {
    		if (n1.get() == null || n2.get() == null) {
    			return false;
    		}
    		// Values count as equal when the gap is at most one cent. For example, 10.00 and 10.01
    		// differ by 0.01 and match, while 10.00 and 10.02 do not.
    		return n1.get().compareTo(n2.get()) == 0 || n1.get().subtract(n2.get()).abs()
    				.compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) <= 0;
    	}, n1, n2);
    }
    
    /**
     * Tests whether property exceeds base. A null base gives false, but a null property gives
     * true. For example, base 5 with property 7 gives true, and property 5 gives false.
     */
    public static BooleanBinding bigDecimalGreaterThan(ObjectProperty<BigDecimal> base, ObjectProperty<BigDecimal> property) {
    	return Bindings.createBooleanBinding(() -> {
    		if (base.get() == null) {
    			return false;
    		}
    		if (property.get() == null) {
    			return true;
    		}
    		return property.get().compareTo(base.get()) > 0;
    	}, base, property);
    }
    
    public static ObjectBinding<BigDecimal> addBigDecimals(ObservableValue<BigDecimal> ov, ObservableValue<BigDecimal> ov2) {
    	// The initializer binds both sources, so a change to either one invalidates the value.
    	// dispose removes those listeners.
    	return new ObjectBinding<BigDecimal>() {
			
			{ bind(ov, ov2);
			}
    		
			@Override
			public void dispose() {
				unbind(ov, ov2);
			}

			@Override
			protected BigDecimal computeValue() {
				// Both sources must hold non-null values, since add is called on one and with the
				// other. No rescaling is done.
				return ov.getValue().add(ov2.getValue());
			}
		};
    }
    
    public static ObjectBinding<BigDecimal> subtractBigDecimals(ObservableValue<BigDecimal> ov, ObservableValue<BigDecimal> ov2) {
    	return new ObjectBinding<BigDecimal>() {
			
			{ bind(ov, ov2);
			}
    		
			@Override
			public void dispose() {
				unbind(ov, ov2);
			}

			@Override
			protected BigDecimal computeValue() {
				// The difference is rounded to two decimals with HALF_EVEN. For example, 1.005
				// gives 1.00 and 1.015 gives 1.02.
				return ov.getValue().subtract(ov2.getValue()).setScale(2, RoundingMode.HALF_EVEN);
			}
		};
    }
    
    /**
     * Sums the getter's value over each element and recomputes when the list reports a change. A
     * change inside an element that the list does not report leaves the total stale.
     */
    public static <T> ObjectBinding<BigDecimal> sumarize(ObservableList<T> list, Function<T, BigDecimal> getter) {
    	return new ObjectBinding<BigDecimal>() {
			
    		{ bind(list);
			}
    		
			@Override
			public void dispose() {
				unbind(list);
			}

			@Override
			protected BigDecimal computeValue() {
				// Starting from ZERO makes an empty list total 0. A getter that returns null makes
				// the add fail.
				return list.stream().map(getter).reduce(BigDecimal.ZERO, BigDecimal::add);
			}
		};
    }
    
    /**
     * Works like sumarize, but only elements that pass the filter are counted. The filter runs
     * again on each recompute, so it sees the elements' current state.
     */
    public static <T> ObjectBinding<BigDecimal> sumarizeFiltered(ObservableList<T> list, Predicate<T> filter, Function<T, BigDecimal> getter) {
    	return new ObjectBinding<BigDecimal>() {
			
    		{ bind(list);
			}
    		
			@Override
			public void dispose() {
				unbind(list);
			}

			@Override
			protected BigDecimal computeValue() {
				return list.stream().filter(filter).map(getter).reduce(BigDecimal.ZERO, BigDecimal::add);
			}
		};
    }
}
