package net.lanvavel.servlet.test;

import net.lanvavel.common.shared.model.UserModelData;
import net.lanvavel.common.util.WisUtils;

/**
 * Copies a user model with WisUtils.CONVERTER, then prints the copy and its totCnt plus 100;
 * totCnt was set as the string "123".
 */
public class TestMethod {

	
	public static void test() {
		UserModelData user = new UserModelData();
		user.setUserId("tester");
		user.setUserNm("홍깅동");
		user.set("totCnt", "123");
		
		UserModelData cronUser = WisUtils.CONVERTER.toWisModelData(user, UserModelData.class);
		
		System.out.println("map:" + cronUser);
		
		
		
		System.out.println("cnt:" + (cronUser.getTotCnt().intValue()+100));
	}
	
}
