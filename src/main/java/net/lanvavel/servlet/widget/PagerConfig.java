package net.lanvavel.servlet.widget;

/**
 * <PRE>
 * PagerConfig.java
 * 페이지 설정 정보
 * </PRE>
 * 
 * 
 */
public class PagerConfig {

	public int pageNum = 1;
	public int pageSize = 10;
	public int pagerSize = 10;
	public int totCnt = 0;
	public int pageCnt = 0;
	public int startPageNum = 1;
	public int endPageNum = 1;
	/**
	 * 0 means there is no previous pager block.
	 */
	public int prePagerPageNum = 0;
	/**
	 * 0 means there is no next pager block.
	 */
	public int nextPagerPageNum = 0;
	
	public PagerConfig() {
	}
	
	public PagerConfig(int totCnt, int pageNum, int pageSize, int pagerSize) {
		this.totCnt = totCnt;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.pagerSize = pagerSize;
		// Derived fields are set only by calc, so after changing the public fields call calc
		// again. E.g. totCnt 215, pageSize 10, pageNum 13, pagerSize 10 gives pageCnt 22, start
		// 11, end 20, pre 10, next 21. pagerSize must not be 0.
		calc();
	}
	
	/*****************************
	   start, end, pre, next 연산
	*****************************/
	public void calc() {
		
		//총 데이터, 페이지사이즈 => page 갯수
		pageCnt = (int) Math.ceil(totCnt / (double) pageSize);
		
		//페이저 시작 페이지 계산
		//(사용자가 선택한 페이지 - 1)를 기준으로 페이주 사이즈로 나누었을 때의 계산값 * 페이저사이즈 + 1
		//ex)  22페이지 선택(페페이저사이즈가 10) = ((22-1) / 10)(2).* 10 +1 = 20 + 1 = 21
		startPageNum = (int) Math.floor((pageNum - 1) / pagerSize) * pagerSize + 1;
		
		//페이저 끝나는 페이지 계산
		//(페이저 시작페이지 + (페이저 사이즈 - 1) )가 전체 페이지 갯수보다 크면
		//끝나는 페이지 번호는 전체 페이지 갯수랑 일치~
		//즉 전체 페이지가 33 개 인데 끝나는 페이지가 40일 수 없다...
		endPageNum = (startPageNum + (pagerSize - 1)) > pageCnt ? pageCnt : (startPageNum + (pagerSize - 1));
		
		//이전페이저 페이지번호 계산
		//만일 시작페이지가 1이면 0번 페이지가 되므로
		//1이면 0으로 설정 그렇지 않다면 시작번호 -1 로 계산~
		prePagerPageNum = startPageNum == 1 ? 0 : startPageNum - 1;
		
		//다음 페이저 페이지번호 계산
		//전체 페이지가 끝나는 페이지보다 크다면 끝나는 페이지 번호에서의 다음이 페이지 번호가 됨. +1~~
		//(즉 전체페이지가 22개 인데 끝나는 페이지가 20 이면 다음 페이저 페이지 번호가 21 된다)
		// 0인 경우는 다음 페이저 페이지가 없다는 의미임.
		nextPagerPageNum = pageCnt > endPageNum ? endPageNum + 1 : 0;
	}
	
	
}
