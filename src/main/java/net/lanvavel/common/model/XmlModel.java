package net.lanvavel.common.model;

import java.util.List;

import net.lanvavel.common.shared.model.WisModelData;

/**
 * <pre>
 * 클래스명 : XmlModel (XML요청별 처리 인터페이스)
 * 기능 : XML요청별 처리 인터페이스
 *  - root 하위에 header와 body 두개의 엘리먼트가 존재하고 header는 요청에 따른 정보(결과코드(resultCd),결과메시지(resultMsg),Command(명령),반환문서아이디(docId)) 를 가진다.
 *  - body는 여러개의 문서를 가질수 있다.
 * </pre>
 */
public interface XmlModel<H extends XmlHeaderModelData, D extends WisModelData> {

	/**
	 * Pairs an element name with a VO class so each can be looked up from the other.
	 */
	public static class DataDef{
		
		private String name;
		private Class<?> clazz;
		
		/**
		 * Compares classes by identity, so a subclass does not match. Returns the first match, or
		 * null.
		 */
		public static String findName(List<DataDef> dataDefs, Class<?> clazz){
			String result = null;
			for(DataDef def : dataDefs){
				if(def.getClazz() == clazz){
					result = def.getName();
					break;
				}
			}
			return result;
		}
		public static Class<?> findClass(List<DataDef> dataDefs, String name){
			Class<?> result = null;
			for(DataDef def : dataDefs){
				// Returns the first match, or null. A def with a null name throws
				// NullPointerException when it is reached.
				if(def.getName().equals(name)){
					result = def.getClazz();
					break;
				}
			}
			return result;
		}
		public DataDef(String name, Class<?> clazz){
			this.name = name;
			this.clazz = clazz;
		}
		public String getName() {
			return name;
		}
		public Class<?> getClazz() {
			return clazz;
		}
	}
	
	/**
	 * XML 최상위 루트 접근
	 * @return
	 */
	WisXmlData getRoot();
	
	/**
	 * HEADER 접근
	 * @return
	 */
	WisXmlData getHeader();

	/**
	 * BODY 접근
	 * @return
	 */
	WisXmlData getBody();
	
	/**
	 * [접근자 - 헤더 Data]
	 */
	public H getHeaderData();
	
	/**
	 * [접근자 - 바디 Data(가장 첫번째 바디)]
	 */
	public D getBodyData();

	/**
	 * [접근자 - 바디 데이터 리스트(body안의 데이터 전체)]
	 */
	public List<D> getBodyDataList();	
	
	/**
	 * [설정자 - 바디 데이터 추가]
	 * @param name
	 * @param data
	 */
	public void addBodyData(String name, D data);	
}
