package com.frame.admin.ext.service;

import org.springframework.stereotype.Service;

/**
 * The static-file service bean (static files are served by MVCConf's resource mapping).
 */
@Service
public class StaticFileService {
}
