package com.frame.admin.ext.service;

import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.ext.entity.CSessionKey;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Session keys of mobile clients.
 */
@Service
@Transactional
public class CSessionKeyService extends CoreBaseService<CSessionKey> {

    /** The keys equal to the model in each of its non-null fields. */
    public List<CSessionKey> queryBySessionkey(CSessionKey model) {
        // Only the model's non-null fields are conditions, so a model with every field null
        // matches every row.
        return sqlManager.template(model);
    }
}
