package net.lanvavel.project.test;

import net.lanvavel.common.util.WisUtils;

/**
 * 테스트 클래스의 기본 클래스
 *
 */
public class BaseTest {

	protected void println(Object... args) {
		WisUtils.UTIL.println(args);
	}

}
