package net.lanvavel.project.log;

import net.lanvavel.common.log.WisLogger;

/**
 * 프로젝트 Logger
 *
 */
public class PjtLogger extends WisLogger {
}
