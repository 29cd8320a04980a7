/*
 * Covers the shared utility singletons of WisUtils: CONVERTER for strings, dates, enums, model
 * data and beans, DATA for string, number, array and calendar helpers, and STREAM and BYTE for I/O
 * and byte packing. The expected values pin the exact formats and rounding rules. The Item and
 * Ranked classes give the converter a plain bean and a model to fill.
 */
package net.lanvavel.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.lanvavel.common.shared.config.Consts;
import net.lanvavel.common.shared.model.ImplResultModelData;
import net.lanvavel.common.shared.model.UserModelData;
import net.lanvavel.common.shared.model.WisModelData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** U3-U5: conversions and BeanParser, the data and date helpers, streams and bytes. */
public class ConversionAndDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A plain bean for toBean and toMap: name, count and when are filled from strings in a map,
	 * while rank is absent from the map so its default shows whether untouched properties are left
	 * alone.
	 */
	public static class Item {
		private String name;
		private Integer count;
		private Date when;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
		public Date getWhen() { return when; }
		public void setWhen(Date when) { this.when = when; }
		public int getRank() { return rank; }
		public void setRank(int rank) { this.rank = rank; }
		private int rank = 9;
	}

	/**
	 * Its setter stores through set, so the value only appears in the model if the converter calls
	 * setRank with the string converted to int.
	 */
	public static class Ranked extends WisModelData {
		public void setRank(int rank) { set("rank", rank); }
	}

	@Test
	public void convertsValuesModelsAndBeans() {
		WisConvertUtil c = WisUtils.CONVERTER;
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", c.escapeHtml("<a href=\"x\">&"));
		// The first space of the run is kept, and each further space becomes &nbsp;.
		assertEquals("a &nbsp;&nbsp;b", c.toHtml("a   b"));
		Date date = c.toDate("20240630", "yyyyMMdd");
		assertEquals("2024-06-30", c.toString(date));
		// Without a pattern the converter parses the yyyy-MM-dd form, the same form toString
		// produces.
		assertEquals(date, c.toDate("2024-06-30"));
		assertEquals(Integer.valueOf(12), c.toInteger("12"));
		assertEquals("{a,b}", c.toString(java.util.Collections.enumeration(Arrays.asList("a", "b"))));
		assertEquals(Consts.RunMode.TEST, c.toEnum(Consts.RunMode.class, "TEST", Consts.RunMode.DEV));
		assertEquals(Consts.RunMode.DEV, c.toEnum(Consts.RunMode.class, null, Consts.RunMode.DEV));

		WisModelData source = new WisModelData();
		source.set("userId", "u1");
		source.set("totCnt", "123");
		UserModelData user = c.toWisModelData(source, UserModelData.class);
		assertEquals("u1", user.getUserId());
		// totCnt arrives as the string "123" and comes back numeric: 123 + 100 = 223.
		assertEquals(223, user.getTotCnt().intValue() + 100);
		source.set("rank", "5");
		// The string "5" goes through setRank(int), so the stored value is the Integer 5 and not
		// the string.
		assertEquals(Integer.valueOf(5), c.toWisModelData(source, Ranked.class).get("rank"));
		ImplResultModelData result = new ImplResultModelData();
		result.setResult(Arrays.asList("a", "b"));
		assertEquals(Arrays.asList("a", "b"), result.getResult());

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "이름");
		map.put("count", "7");
		map.put("when", "20240630");
		Item item = c.toBean(Item.class, map);
		assertEquals("이름", item.getName());
		assertEquals(Integer.valueOf(7), item.getCount());
		// "20240630" in the map is parsed into the same Date as the yyyyMMdd parse above.
		assertEquals(date, item.getWhen());
		assertEquals(9, item.getRank());
		// Only the named properties are copied, so the map has 2 entries even though Item has four
		// properties.
		Map<String, Object> back = c.toMap(item, "name", "count");
		assertEquals(2, back.size());
		assertEquals(Integer.valueOf(7), back.get("count"));
	}

	@Test
	public void dataAndDateHelpers() {
		WisDataUtil d = WisUtils.DATA;
		// An empty string is empty but a single space is not, so isEmpty does not trim.
		assertTrue(d.isEmpty("") && !d.isEmpty(" "));
		assertEquals("x", d.nvl((String) null, "x"));
		// The pattern repeats until the length is reached and is then cut: "ab" to 5 chars gives
		// "ababa".
		assertEquals("ababa", d.fill(5, "ab"));
		assertEquals("007", d.lpad(7, 3, "0"));
		// Placeholders are numbered from 0 and a null argument becomes the empty string.
		assertEquals("a-", d.replace("#{0}-#{1}", "a", null));
		// 90061001 ms is 86400000 + 3600000 + 60000 + 1000 + 1, that is one day, hour, minute,
		// second and millisecond, so every unit is 1.
		assertArrayEquals(new Long[] { 1L, 1L, 1L, 1L, 1L }, d.parseTime(90061001L));
		assertEquals(Double.valueOf(1.3), d.round(1.25, 1));
		// ceil moves toward positive infinity and floor toward negative infinity, so -1.25 at one
		// decimal gives -1.2 and -1.3.
		assertEquals(Double.valueOf(-1.2), d.ceil(-1.25, 1));
		assertEquals(Double.valueOf(-1.3), d.floor(-1.25, 1));
		// Concatenates the arrays and keeps the first 4 bytes, so the 5 is dropped.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, d.copyOf(4, new byte[] { 1, 2 }, new byte[] { 3, 4, 5 }));
		assertEquals("a,b", d.joinArray(new Object[] { "a", "", "b" }, ",", true));
		assertTrue(d.equals(Arrays.asList("b", "a"), Arrays.asList("a", "b")));
		// Same elements in a different order are equal, but different counts of each element are
		// not.
		assertFalse(d.equals(new String[] { "a", "a", "b" }, new String[] { "a", "b", "b" }));

		Date june = WisUtils.CONVERTER.toDate("20240615", "yyyyMMdd");
		assertEquals(30, d.getMaxDayOfMonth(june));
		// 1 June 2024 is a Saturday and 30 June a Sunday, so with weeks starting on Sunday the
		// month touches 6 weeks; the getWeek pair below fixes that boundary.
		assertEquals(6, d.getMaxWeekOfMonth(june));
		assertEquals(1, d.getWeek(WisUtils.CONVERTER.toDate("20240803", "yyyyMMdd")));
		assertEquals(2, d.getWeek(WisUtils.CONVERTER.toDate("20240804", "yyyyMMdd")));
		// A directory that does not exist yields an empty list rather than an error.
		assertTrue(WisUtils.UTIL.getFilenameList(new File(tmp.getRoot(), "missing").getPath(), "x").isEmpty());
		assertTrue(WisUtils.SERVLET.getFilenameList(new File(tmp.getRoot(), "missing").getPath(), "x").isEmpty());
		assertEquals(29, d.getMaxDayOfMonth(WisUtils.CONVERTER.toDate("20240201", "yyyyMMdd")));
		// The third argument adds months: 15 June plus 2 gives 15 August.
		assertEquals("2024-08-15", WisUtils.CONVERTER.toString(d.addDate(june, 0, 2)));
		assertEquals(2024, d.getYear(june));
		// The month is 1-based, so June is 6.
		assertEquals(6, d.getMonth(june));
	}

	@Test
	public void streamsAndBytes() throws Exception {
		byte[] data = "스트림 data".getBytes(StandardCharsets.UTF_8);
		// The 3 is smaller than the data, yet the whole array must still come back.
		assertArrayEquals(data, WisUtils.STREAM.readInputStream(new ByteArrayInputStream(data), 3));
		File file = new File(tmp.getRoot(), "s.bin");
		WisUtils.STREAM.writeFile(file.getPath(), new ByteArrayInputStream(data));
		assertArrayEquals(data, WisUtils.STREAM.readFile(file.getPath()));
		// toString ends each line with the platform line separator, including the last line.
		assertEquals("스트림 data" + System.lineSeparator(), WisUtils.STREAM.toString(new ByteArrayInputStream(data), "UTF-8"));

		// Packs the int big-endian, with the most significant byte first.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, WisUtils.BYTE.intToByteArray(0x01020304));
		// The bytes are also read big-endian: {1, 0} is 1 * 256 + 0.
		assertEquals(256, WisUtils.BYTE.toInt(new byte[] { 1, 0 }));
		assertEquals(5, WisUtils.BYTE.bitStringToByte("00000101"));
		assertEquals(255, WisUtils.BYTE.toUnsignedInt((byte) -1));
		// Whitespace is stripped before comparing, so only the two-digit, zero-padded hex per byte
		// is pinned.
		assertEquals("0102", WisUtils.CONVERTER.toHex(new byte[] { 1, 2 }).replaceAll("\\s", "").substring(0, 4));
		assertNull(WisUtils.CONVERTER.toString((Date) null, null));
	}
}
