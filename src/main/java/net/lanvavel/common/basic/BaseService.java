package net.lanvavel.common.basic;

import java.io.Serializable;

import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

import org.apache.log4j.Level;

/**
 * <pre>
 * 설  명 : 서비스(Biz, Client, Builder, Importer, Transporter 등)를 구현하기 위한 기본 클래스
 * 상세설명 : logger 를 가지고 log 를 남긴다.
 *
 * </pre>
 *
 */
public class BaseService implements Serializable {

	private static final long serialVersionUID = 1L;

	protected transient Object logger = PjtEnv.getLogger(getClass());

	/**
	 * 화면별로 별도의 성능테스트 처리를 위해서 logger 객체를 전달 받는다.
	 * 
	 * @param logger logger객체
	 */
	public void setLogger(Object logger) {
		this.logger = logger;
	}

	/**
	 * Log.
	 * 
	 * @param level log level
	 * @param objs log 대상 데이터
	 */
	public void log(Level level, Object... objs) {
		WisUtils.UTIL.log(this.logger, level, this.getClass(), objs);
	}

}
