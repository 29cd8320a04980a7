/*
 * Exercises the XML model in both directions: parse reads the test.xml classpath resource through
 * SaxXmlParser into a WisXmlData and wraps it in a TransXmlModel whose body maps to UserModelData,
 * while provide builds a TransXmlModel from nothing with a header and five user rows. The two
 * methods share no state and can run in either order.
 */
package net.lanvavel.project.test;

import java.io.File;
import java.io.FileInputStream;

import net.lanvavel.common.model.TransXmlModel;
import net.lanvavel.common.model.WisXmlData;
import net.lanvavel.common.model.XmlHeaderModelData;
import net.lanvavel.common.rest.SaxXmlParser;
import net.lanvavel.common.shared.model.UserModelData;

import org.apache.ibatis.io.Resources;

/**
 * XML 파싱 테스트 클래스
 *
 */
public class TestXml extends BaseTest {
	public void parse() throws Exception {
		println("XML 분석: "+ getClass() +".parse\n");
		File file = Resources.getResourceAsFile("net/lanvavel/project/test/test.xml");
		FileInputStream fis = new FileInputStream(file);
		
		SaxXmlParser parser = new SaxXmlParser();
		WisXmlData loan;
		// The stream is closed in finally, so the file handle is released even when parsing
		// throws. In that case loan is never read.
		try {
			loan = parser.parse(fis);
		} finally {
			fis.close();
		}
		
		println("분석한 WisXmlData 출력");
		println(loan.toString());
		
		System.out.println(" WisXmlData를 TransXmlModel<XmlHeaderModelData, UserModelData>로 변환");
		TransXmlModel<XmlHeaderModelData, UserModelData> xmlData = new TransXmlModel<XmlHeaderModelData, UserModelData>(loan, UserModelData.class);
		println("XML:\n"+ xmlData);
		
		println("first row:\n");
		UserModelData temp = xmlData.getBodyData();
		println("user id:" + temp.getUserId() +", user nm:"+ temp.getUserNm());
	}
	
	public void provide() throws Exception {
		println("XML 작성: "+ getClass() +".provide\n");
		
		TransXmlModel<XmlHeaderModelData, UserModelData> xml = new TransXmlModel<XmlHeaderModelData, UserModelData>("root", "header", "body", UserModelData.class);
		xml.getHeaderData().setCommand("test");
		xml.getHeaderData().setResultCd("1");
		xml.getHeaderData().setResultMsg("테스트");
		
		// Ids run from 0010 to 0014 and names from 아무개0 to 아무개4. Each row is added under the
		// element name data.
		for (int i = 0; i < 5; i++) {
			UserModelData user = new UserModelData();
			user.setUserId("001"+ i);
			user.setUserNm("아무개"+ i);
			
			xml.addBodyData("data", user);
		}
		println("작성한 WisXmlData 출력");
		println(xml);
		
		println("first row:"+ xml.getBodyData().getProperties());
	}
}
