package net.lanvavel.common.log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Sets up log4j from code. Every category added here gets the same daily rolling file appender,
 * and optionally a console appender.
 */
public class Log4jConfigurer {

	/** 현재 로거 카테고리들을 출력한다. */
	public static void printCategories() {
		// Lists the root level, then every logger created so far. A level of null means the logger
		// inherits its level from its parent.
		System.out.println("=============current logger categories======");
		System.out.println("ROOT:" + Logger.getRootLogger().getLevel());
		for (@SuppressWarnings("unchecked")
		Enumeration<Category> e = Logger.getCurrentCategories(); e.hasMoreElements();) {
			Category c = e.nextElement();

			System.out.println("category name:" + c.getName() + "   level:" + c.getLevel());
		}
		System.out.println("============================================");
	}

	/** 로거 설정값 */
	private Map<String, Level> categoryLevels = new HashMap<String, Level>();

	/** 로거 출력 포맷 */
	private String pattern = "[%d{yyyy-MM-dd HH:mm:ss,SSS}] %-5p [%c] (%M():%L) - %m\n";

	/** 로거 롤링 패턴 */
	private String datePattern = ".yyyy-MM-dd";

	/** 로그 파일명 */
	private String logfile;

	/**
	 * 표준 콘솔로도 출력할것인지 여부
	 */
	private boolean usedConsole = true;

	/**
	 * 생성자
	 * 
	 * @param logfile 로그파일명
	 */
	public Log4jConfigurer(String logfile) {
		this.logfile = logfile;
	}

	/**
	 * 로거 카테고리를 추가한다.
	 * 
	 * @param name 카테고리명
	 * @param level 카테고리 레벨
	 */
	public void addCategory(String name, Level level) {
		// Adding the same name again replaces the earlier level. Changes take effect only on the
		// next init call.
		categoryLevels.put(name, level);
	}

	/**
	 * 로그 출력 포맷을 설정한다.
	 * 
	 * @param pattern 로그 패턴
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * 표준 콘솔로도 출력할것인지 여부를 설정한다.
	 * 
	 * @param usedConsole 콘솔 사용여부
	 */
	public void setUsedConsoleAppender(boolean usedConsole) {
		this.usedConsole = usedConsole;
	}

	/** 로그 설정 정보를 초기화한다. */
	public void init() {
		try {
			// 패턴 설정
			PatternLayout patternLayout = new PatternLayout(pattern);

			// 파일 추가
			DailyRollingFileAppender appender = new DailyRollingFileAppender(patternLayout, logfile, datePattern);

			// 전체 카테고리 Level 설정
			Iterator<String> it = categoryLevels.keySet().iterator();

			// The single appender built above is attached to every category, so all of them write
			// to the same file.
			while (it.hasNext()) {
				String name = it.next();
				Level level = categoryLevels.get(name);
				Category category = Logger.getLogger(name);

				category.setLevel(level);
				category.addAppender(appender);
				if (usedConsole) {
					// 표준콘솔로 출력해야하면 추가한다.
					Appender consoleAppender = null;
					// A ConsoleAppender already on the root logger is reused. If there are
					// several, the last one found is used.
					Enumeration<Appender> allAppenders = Logger.getRootLogger().getAllAppenders();

					while (allAppenders.hasMoreElements()) {
						Appender ap = allAppenders.nextElement();

						if (ap instanceof ConsoleAppender) {
							consoleAppender = ap;
						}
					}

					// If the root has none, a new one using this pattern is made, separately for
					// each category.
					if (consoleAppender == null) {
						// 콘솔 아답터 등록
						consoleAppender = new ConsoleAppender(patternLayout);
					}

					// The root's own console appender already gets the category's messages through
					// additivity, so it is added only where it would not.
					if (!category.getAdditivity() || !Logger.getRootLogger().isAttached(consoleAppender)) {
						category.addAppender(consoleAppender);
					}
				}
			}
		} catch (IOException e) {
			// The file appender is opened before the loop, so if that fails no category is
			// configured and init still returns normally.
			e.printStackTrace();
		}
	}
}
