package net.lanvavel.common.shared.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * ModelBean 형태의 데이터를 사용할 경우 사용 가능한 클라이언트 정적 메소드
 * </pre>
 */
public class ClientDataUtil {
    /** 자기 클래스 */
    private static ClientDataUtil instance;

    /**
     * <pre>
     * 유틸 객체를 반환 한다
     * </pre>
     * @return 유틸 객체
     */
    public static ClientDataUtil get() {
        // Created on the first call and then reused for all later calls.
        if (instance == null) {
            instance = new ClientDataUtil();
        }
        return instance;
    }

    /**
     * <pre>
     * 생성자.
     * </pre>
     */
    protected ClientDataUtil() {}

    /**
     * <pre>
     * 정의 되었는지를 반환 한다
     * </pre>
     * @param value
     *            비교값
     * @return 정의여부
     */
    public boolean isEmpty(Object value) {
        // Only null and the empty string count as empty; a blank such as " " does not.
        if (value == null || value.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * <pre>
     * null 일경우 지정된 값을 반환 한다. 문자열과 처리하려면 toString()을 덧붙여 처리한다.
     * </pre>
     * @param value
     *            원래값
     * @param replaced
     *            교체값
     * @param <D>
     *            데이터형
     * @return 반환값
     */
    @SuppressWarnings("unchecked")
    public <D> D nvl(Object value, D replaced) {
        // The cast is unchecked, so a value that is not of type D fails with ClassCastException at
        // the caller's assignment, not here.
        return (D) (value == null ? replaced : value);
    }

    /**
     * <pre>
     * null 일경우 지정된 값을 반환 한다
     * </pre>
     * @param value
     *            원래값
     * @param replaced
     *            교체값
     * @return 반환값
     */
    public String nvl(String value, String replaced) {
        return value == null ? replaced : value;
    }

    /**
     * <pre>
     * 주어진 길이 만큼 입력받은 value값을 반복하여 반환
     * </pre>
     * @param len
     *            길이
     * @param value
     *            문자열
     * @return 문자열
     */
    public String fill(int len, String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int inc = value.length();
        // An empty pattern returns "" at once; without this check the loop below would never
        // advance.
        if (inc == 0) {
            return "";
        }
        // Whole copies are appended until there are at least len characters, then the result is
        // cut: fill(5, "ab") builds "ababab" and returns "ababa".
        for (int i = 0; i < len; i += inc) {
            result.append(value);
        }
        return result.toString().substring(0, len);
    }

    /**
     * <pre>
     * 좌측으로 주어진 길이 만큼 입력받은 문자열을 반복하여 처리
     * </pre>
     * @param source
     *            원천
     * @param len
     *            자릿수
     * @param value
     *            부족값
     * @return 채움값
     */
    public String lpad(Object source, int len, String value) {
        if (source == null) {
            return null;
        }
        String result = source.toString();
        if (value == null) {
            return result;
        }
        if (result.length() >= len) {
            return result;
        }
        // lpad(7, 3, "0") gives "007"; a source already at or over len comes back unchanged and is
        // never cut.
        return fill(len - result.length(), value) + result;
    }

    /**
     * <pre>
     * 주어진 문자열에서 순서에 따라 newChar위치에 대체처리
     * </pre>
     * @param str
     *            문자열
     * @param newChars
     *            대체문자 배열
     * @return 반환값
     */
    public String replace(String str, Object... newChars) {
        String result = str;
        for (int i = 0; i < newChars.length; i++) {
            String newChar = newChars[i] == null ? "" : newChars[i].toString();
            // Placeholders are numbered by argument position and null arguments become "", so
            // replace("#{0}-#{1}", "a", null) gives "a-".
            result = result.replace("#{" + i + "}", newChar);
        }
        return result;
    }

    /**
     * <pre>
     * 날짜에 분을 더하여 계산
     * </pre>
     * @param date
     *            기준일자
     * @param day
     *            일 증가값
     * @param hour
     *            시간 증가값
     * @param minute
     *            분 증가값
     * @return 반환일자
     */
    public Date addDate(Date date, int day, int hour, int minute) {
        // Minutes times 60 is computed in int before the 1000L widens it; 1 day, 2 hours and 3
        // minutes is 1563 minutes, or 93,780,000 ms.
        long time = date.getTime() + ((day * 24 * 60) + (hour * 60) + minute) * 60 * 1000L;
        return new Date(time);
    }

    /**
     * <pre>
     * 날짜에 연과 월을 더하여 계산
     * </pre>
     * @param date
     *            기준일자
     * @param year
     *            연 증가값
     * @param month
     *            월 증가값
     * @return 반환일자
     */
    public Date addDate(Date date, int year, int month) {
        Date calcDate = new Date(date.getTime());
        // Date normalizes out-of-range months, so month 11 plus 2 becomes January of the next
        // year, and a day past the new month's end rolls on, so January 31 plus one month lands in
        // March.
        calcDate.setYear(date.getYear() + year);
        calcDate.setMonth(date.getMonth() + month);
        return calcDate;
    }

    /**
     * <pre>
     * 밀리세컨드 값을 날짜 시간에 분초 단위로 반환
     * </pre>
     * @param milliseconds
     *            밀리세컨드값
     * @return 값 배열
     */
    public Long[] parseTime(Long milliseconds) {
        // Result is {days, hours, minutes, seconds, milliseconds}; 90,061,001 ms gives {1, 1, 1,
        // 1, 1}, and zero or negative input gives all zeros.
        Long[] times = new Long[] { 0L, 0L, 0L, 0L, 0L };
        long rest = milliseconds;
        long[] stds = new long[] { 1L, 24L, 60L, 60L, 1000L };
        long base = 86400000L;
        for (int i = 0; i < times.length && rest > 0; i++) {
            // Each step divides the previous unit size, giving 86,400,000, 3,600,000, 60,000,
            // 1,000 and 1 ms.
            base = base / stds[i];
            times[i] = rest / base;
            rest -= base * times[i];
        }
        return times;
    }

    /**
     * <pre>
     * 해당 월의 최대 일자를 반환
     * </pre>
     * @param date
     *            기준일자
     * @return 최대일자
     */
    public int getMaxDayOfMonth(Date date) {
        // Day 0 of the next month normalizes to the last day of this one, so February of a leap
        // year gives 29, and December rolls into the next year correctly.
        Date maxDay = new Date(date.getYear(), date.getMonth() + 1, 0);
        return maxDay.getDate();
    }

    /**
     * <pre>
     * 현재 일자의 년을 반환 한다
     * </pre>
     * @param value
     *            일자
     * @return 년
     */
    @SuppressWarnings("deprecation")
    public int getYear(Date value) {
        // Date years count from 1900 and months from 0; a null date gives 0.
        int result = 0;
        if (value != null) {
            result = value.getYear() + 1900;
        }
        return result;
    }

    /**
     * <pre>
     * 현재 일자의 달을 반환 한다 - 1 ~ 12월
     * </pre>
     * @param value
     *            일자
     * @return 월
     */
    @SuppressWarnings("deprecation")
    public int getMonth(Date value) {
        int result = 0;
        if (value != null) {
            result = value.getMonth() + 1;
        }
        return result;
    }

    /**
     * <pre>
     * 반올림
     * </pre>
     * @param value
     *            값
     * @param dec
     *            소수 자릿수
     * @return 결과값
     */
    public Double round(Double value, int dec) {
        // Scales, rounds half up and scales back, so round(1.25, 1) goes 12.5, 13, 1.3; a null
        // value throws NullPointerException on unboxing.
        Long val = Math.round(value * Math.pow(10, dec));
        return ((double) val) / Math.pow(10, dec);
    }

    /**
     * <pre>
     * 올림
     * </pre>
     * @param value
     *            값
     * @param dec
     *            소수 자릿수
     * @return 결과값
     */
    public Double ceil(Double value, int dec) {
        // ceil(1.21, 1) gives 1.3, and negatives move toward zero, so -1.25 gives -1.2.
        Double val = Math.ceil(value * Math.pow(10, dec));
        return val / Math.pow(10, dec);
    }

    /**
     * <pre>
     * 소수 지정된 이하 소수점 절삭
     * </pre>
     * @param value
     *            값
     * @param dec
     *            소수 자릿수
     * @return 결과값
     */
    public Double floor(Double value, int dec) {
        // Negatives move away from zero, so floor(-1.25, 1) gives -1.3.
        Double val = Math.floor(value * Math.pow(10, dec));
        return val / Math.pow(10, dec);
    }

    /**
     * <pre>
     * 주어진 원천 바이트 배열을 주어진 길이만큼 자리수로 된 배열로 변환
     * </pre>
     * @param newLen
     *            새로 복사될 array의 길이
     * @param arrays
     *            원천 바이트 배열
     * @return 배열
     */
    public byte[] copyOf(int newLen, byte[]... arrays) {
        byte[] result = new byte[newLen];
        int idx = 0;
        for (byte[] bytes : arrays) {
            // Arrays are joined in order and cut at newLen, and an unfilled tail stays zero, so
            // copyOf(4, {1,2}, {3,4,5}) gives {1,2,3,4}.
            for (int j = 0; j < bytes.length && idx < newLen; j++) {
                result[idx++] = bytes[j];
            }
        }
        return result;
    }

    /**
     * <pre>
     * 배열을 문자열로 결합.
     * </pre>
     * @param args
     *            기본 문자열
     * @param regex
     *            필터 구분자
     * @param emptyIgnored
     *            공백 처리 여부
     * @return 결과 문자열
     */
    public String joinArray(Object[] args, String regex, boolean emptyIgnored) {
        StringBuilder result = new StringBuilder();
        boolean exists = false;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // A skipped item adds no separator, so {"a","","b"} joined with "," gives "a,b";
                // the separator is appended as plain text.
                if (emptyIgnored && isEmpty(arg)) {
                    continue;
                }
                if (exists) {
                    result.append(regex);
                } else {
                    exists = true;
                }
                result.append(arg.toString());
            }
        }
        return result.toString();
    }

    /**
     * <pre>
     * 문자열 리스트를 순서대로 정렬하여 비교한다
     * </pre>
     * @param arg1
     *            변경전
     * @param arg2
     *            변경 후
     * @return 결과
     */
    public boolean equals(List<String> arg1, List<String> arg2) {
        if (arg1.size() != arg2.size()) {
            return false;
        }
        // Copies are sorted so the caller's lists keep their order; duplicates count, so [a,a,b]
        // differs from [a,b,b].
        List<String> clone1 = new ArrayList<String>(arg1);
        List<String> clone2 = new ArrayList<String>(arg2);
        Collections.sort(clone1);
        Collections.sort(clone2);
        for (int i = 0; i < clone1.size(); i++) {
            if (!clone1.get(i).equals(clone2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <pre>
     * 문자열 배열을 순서대로 정렬하여 비교한다
     * </pre>
     * @param arg1
     *            변경전
     * @param arg2
     *            변경 후
     * @return 결과
     */
    public boolean equals(String[] arg1, String[] arg2) {
        if (arg1.length != arg2.length) {
            return false;
        }
        // Same comparison as the list version, done on copies so the given arrays stay unsorted.
        String[] clone1 = new String[arg1.length];
        String[] clone2 = new String[arg2.length];
        System.arraycopy(arg1, 0, clone1, 0, arg1.length);
        System.arraycopy(arg2, 0, clone2, 0, arg2.length);
        Arrays.sort(clone1);
        Arrays.sort(clone2);
        for (int i = 0; i < clone1.length; i++) {
            if (!clone1[i].equals(clone2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * <PRE>
     * 다른 언어로 코딩되어 사용할 경우 한글 문자열 변환
     * </pre>
     * @param str
     *            문자열
     * @return 한글 문자열
     */
    public String toKor(String str) {
        String result = null;
        try {
            // Turns each char back into its ISO-8859-1 byte and decodes the bytes as KSC5601; null
            // input gives null.
            result = new String(str.getBytes("8859_1"), "KSC5601");
        } catch (Exception e) {}
        return result;
    }
}
