package net.lanvavel.common.log;

import java.io.File;

import net.lanvavel.project.config.PjtEnv;

/**
 * <pre>
 * 클래스명 : WisLogger (로거)
 * 기능 : 프로젝트내에서 사용하는 공통 로거를 제공하는 클래스(Singletone)
 * </pre>
 */
public class WisLogger {
    protected WisLogWriter consoleWriter;
    protected WisLogWriter debugWriter;
    protected WisLogWriter errorWriter;
	/**
	 * 싱글톤 인스턴스 홀더
	 */
    private static class WisLoggerHolder {
    	/**
    	 * The holder class is initialized on the first instance() call, so the logger is built
    	 * once and only when first used.
    	 */
    	private final static WisLogger logger = new WisLogger();
    }
	public static WisLogger instance() {
		return WisLoggerHolder.logger;
	}

	/**
	 * Singletone 로거이므로 인스턴스 생성자는 외부에 공개하지 않는다.
	 */
	protected WisLogger(){
	}

	/**
	 * 시스템 로거의 라이터를 가져온다. (항상 표준콘솔(System.out)에 기록한다.)
	 * @return
	 */
	public WisLogWriter getSystemLogWriter(){
		if(consoleWriter == null) consoleWriter = new WisLogWriter(System.out);
    	return consoleWriter;
	}

	/**
	 * 디버그 로거(debug 디렉토리)의 라이터를 가져온다.
	 * @return
	 */
	public WisLogWriter getDebugLogWriter(){
		// Writers are made on first use. Debug and error files go under PjtEnv.PATH_LOG_ROOT in
		// the debug and error subdirectories.
		if(debugWriter == null) debugWriter = new WisLogWriter(PjtEnv.PATH_LOG_ROOT + File.separator + "debug");
    	return debugWriter;
	}

	/**
	 * 에러 로거(error 디렉토리)의 라이터를 가져온다.
	 * @return
	 */
	public WisLogWriter getErrorLogWriter(){
		if(errorWriter == null) errorWriter = new WisLogWriter(PjtEnv.PATH_LOG_ROOT + File.separator + "error");
    	return errorWriter;
	}

	/**
	 * 디버그 로그 출력
	 * @param args
	 */
	public void debug(Object...args){
		getDebugLogWriter().write(args);
	}

	/**
	 * 에러 로그 출력
	 * @param args
	 */
	public void error(Object...args){
		getErrorLogWriter().write(args);
	}

	/**
	 * 일반 로그 출력
	 * @param args
	 */
	public void out(Object...args){
		// Goes to System.out through a writer that never rotates.
		getSystemLogWriter().write(args);
	}
}
