/*
 * Entity that owns a list of details of type D and accepts new ones.
 */
package com.obvivia.facturable.toolkit.to;

import java.util.List;

public interface IMaster<D> extends IEntity{
    List<D> getDetails();
    void addDetail(D detail);
}
