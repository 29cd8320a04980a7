/*
 * Parses and writes the header/body XML layout through every parser and provider, checking each
 * against the same expectations taken from test.xml. assertTestXml wraps a parse result in
 * TransXmlModel and checks the header command, the result message and the second body row. The
 * writing test builds the same model in code and feeds each provider's text back through
 * SaxXmlParser, so writer and parser are checked against each other.
 */
package net.lanvavel.common.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import net.lanvavel.common.model.TransXmlModel;
import net.lanvavel.common.model.WisXmlData;
import net.lanvavel.common.model.XmlHeaderModelData;
import net.lanvavel.common.shared.model.UserModelData;
import net.lanvavel.project.test.TestXml;

import org.junit.Test;

/** X1: the three parsers, the two providers, TransXmlModel and TestXml on test.xml. */
public class XmlTest {

	private static InputStream testXml() {
		// Returns a fresh stream on each call, since each parser consumes the one it is given.
		return XmlTest.class.getClassLoader().getResourceAsStream("net/lanvavel/project/test/test.xml");
	}

	private static void assertTestXml(XmlParser parser, InputStream in) throws Exception {
		TransXmlModel<XmlHeaderModelData, UserModelData> model = new TransXmlModel<XmlHeaderModelData, UserModelData>(parser.parse(in),
				UserModelData.class);
		String name = parser.getClass().getSimpleName();
		assertEquals(name, "test", model.getHeaderData().getCommand());
		// The ampersand in the message checks that entities are decoded.
		assertEquals(name, "정상 & 완료", model.getHeaderData().getResultMsg());
		List<UserModelData> users = model.getBodyDataList();
		assertEquals(name, 2, users.size());
		assertEquals(name, "0011", users.get(1).getUserId());
		assertEquals(name, "아무개1", users.get(1).getUserNm());
	}

	@Test
	public void parsesWithSaxDomAndJdom() throws Exception {
		assertTestXml(XmlFactory.newInstanceXmlParser(), testXml());
		assertTestXml(new DomXmlParser(), testXml());
		assertTestXml(new JdomXmlParser(), testXml());
	}

	@Test
	public void parsesCompactXmlAndCopiesNodes() throws Exception {
		byte[] xml = "<root><a id=\"1\"><b>x</b></a><c>2</c><d>3</d><e><f>4</f></e></root>".getBytes("UTF-8");
		for (XmlParser parser : new XmlParser[] { new SaxXmlParser(), new DomXmlParser() }) {
			String name = parser.getClass().getSimpleName();
			// Going up from a found child to its parent checks the parent links that each parser
			// sets.
			WisXmlData root = WisXmlData.findChild(parser.parse(new ByteArrayInputStream(xml)), "a").getParent();
			assertEquals(name, "1", root.getChild("a").getAttributes().get("id"));
			assertEquals(name, "2", root.getValue("c"));
			assertEquals(name, "3", root.getValue("d"));
			assertEquals(name, "4", root.getChild("e").getValue("f"));
		}
		WisXmlData root = new DomXmlParser().parse(new ByteArrayInputStream(xml));
		WisXmlData leaf = WisXmlData.copyOf(root.getChild("a"), WisXmlData.class);
		assertEquals("x", leaf.getValue("b"));
		WisXmlData copy = WisXmlData.copyOf(root, WisXmlData.class);
		// The copy holds the same child object, and that child's parent is still the original
		// root.
		assertSame(copy.getChild("a"), root.getChild("a"));
		assertSame(root, root.getChild("a").getParent());
	}

	@Test
	public void writesWithDom4jAndDomThenReadsBack() throws Exception {
		TransXmlModel<XmlHeaderModelData, UserModelData> xml = new TransXmlModel<XmlHeaderModelData, UserModelData>("root", "header", "body",
				UserModelData.class);
		xml.getHeaderData().setCommand("test");
		xml.getHeaderData().setResultMsg("정상 & 완료");
		for (int i = 0; i < 2; i++) {
			UserModelData user = new UserModelData();
			user.setUserId("001" + i);
			user.setUserNm("아무개" + i);
			xml.addBodyData("data", user);
		}
		for (XmlProvider provider : new XmlProvider[] { XmlFactory.newInstanceXmlProvider(), new DomXmlProvider() }) {
			String text = XmlProvider.toXmlString(provider, xml.getRoot());
			// The & in the result message must appear as &amp; in each provider's output.
			assertTrue(text, text.contains("&amp;"));
			assertTestXml(new SaxXmlParser(), new ByteArrayInputStream(text.getBytes()));
		}
	}

	@Test
	public void testXmlRuns() throws Exception {
		// Only checks that TestXml's parse and provide finish without throwing.
		new TestXml().parse();
		new TestXml().provide();
	}
}
