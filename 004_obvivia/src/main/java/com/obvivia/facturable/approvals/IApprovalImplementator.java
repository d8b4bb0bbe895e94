/*
 * Callbacks that bind the generic approval engine to one entity type: how to load the entity, how
 * to test a node's trigger, how to set its pending, rejected or approved status, and the subject
 * and body of notifications.
 */
package com.obvivia.facturable.approvals;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.IEntity;

import java.math.BigDecimal;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;

import javafx.util.Pair;

public interface IApprovalImplementator<T extends IEntity> {
    int getId();
    int getSceneId();

    BiFunction<Long, DBSessionTO, T> getter(); //cómo se obtiene la entidad
    BiPredicate<T, BigDecimal> evaluateTrigger();

    BiConsumer<T, DBSessionTO> statusPorAutorizarUpdater();
    BiConsumer<T, DBSessionTO> statusRechazadoUpdater();
    BiConsumer<T, DBSessionTO> statusAutorizadoUpdater();

    Function<T, Pair<String, String>> notificacionGetter();

}
