package net.lanvavel.common.model;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

/**
 * <pre>
 * 클래스명 : TransXmlModel (XML 표준처리 VO클래스)
 * 기능 : XML 데이터구조를 가진 VO
 *  - root 하위에 header와body 두개의 엘리먼트가 존재하고 header는 요청에 따른 정보(결과코드(resultCd),결과메시지(resultMsg),Command(명령),반환문서아이디(docId)) 를 가진다.
 *  - body는 여러개의 문서를 가질수 있다.
 * </pre>
 */
public class TransXmlModel<H extends XmlHeaderModelData, D extends WisModelData> implements XmlModel<H,D> {

	protected String rootName;
	protected String headerName;
	protected String bodyName;
	protected WisXmlData rootXmlData;
	protected WisXmlData headerXmlData;
	protected WisXmlData bodyXmlData;
	protected Class<H> headerDataType;
	protected Class<D> bodyDataType;

	/**
	 * 기본 생성자
	 */
	public TransXmlModel() {
		this("root", "header", "body");
	}

	/**
	 * 생성자 (각 엘레멘트명)
	 * @param rootName
	 * @param headerName
	 * @param bodyName
	 */
	public TransXmlModel(String rootName, String headerName, String bodyName) {

		// These are unchecked casts. With the base classes as types, data of exactly those classes
		// is returned without conversion.
		this(rootName, headerName, bodyName, (Class<H>)XmlHeaderModelData.class, (Class<D>)WisModelData.class);
	}

	/**
	 * 생성자 (각 엘레멘트명, bodyData타입)
	 * @param rootName
	 * @param headerName
	 * @param bodyName
	 * @param bodyDataType 바디의 VO클래스 타입
	 */
	public TransXmlModel(String rootName, String headerName, String bodyName, Class<D> bodyDataType) {

		this(rootName, headerName, bodyName, (Class<H>)XmlHeaderModelData.class, bodyDataType);
	}

	/**
	 * 생성자 (각 엘레멘트명, headerData타입, bodyData타입)
	 * @param rootName
	 * @param headerName
	 * @param bodyName
	 * @param headerDataType 헤더의 VO클래스 타입
	 * @param bodyDataType 바디의 VO클래스 타입
	 */
	public TransXmlModel(String rootName, String headerName, String bodyName, Class<H> headerDataType, Class<D> bodyDataType) {

		this.rootName = rootName;
		this.headerName = headerName;
		this.bodyName = bodyName;
		this.rootXmlData = new WisXmlData(rootName);
		this.headerXmlData = new WisXmlData(headerName);
		// The header always starts with an empty XmlHeaderModelData, so models built this way have
		// non-null header data.
		this.headerXmlData.setValues(new XmlHeaderModelData());
		// The header must be added before the body, because setRoot reads it by position: header
		// at 0, body at 1.
		this.rootXmlData.addChild(headerXmlData);
		this.bodyXmlData = new WisXmlData(bodyName);
		this.rootXmlData.addChild(bodyXmlData);
		this.headerDataType = headerDataType;
		this.bodyDataType = bodyDataType;
	}

	/**
	 * 생성자 (WisXmlData 패러미터)
	 * @param root
	 */
	public TransXmlModel(WisXmlData root) {
		this(root, (Class<H>)XmlHeaderModelData.class, (Class<D>)WisModelData.class);
	}

	/**
	 * 생성자 (WisXmlData, bodyData타입)
	 * @param root
	 * @param bodyDataType 바디의 VO클래스 타입
	 */
	public TransXmlModel(WisXmlData root, Class<D> bodyDataType) {
		this(root, (Class<H>)XmlHeaderModelData.class, bodyDataType);
	}

	/**
	 * 생성자 (WisXmlData, headerData타입, bodyData타입)
	 * @param root
	 * @param headerDataType 헤더의 VO클래스 타입
	 * @param bodyDataType 바디의 VO클래스 타입
	 */
	public TransXmlModel(WisXmlData root, Class<H> headerDataType, Class<D> bodyDataType) {
		setRoot(root);
		this.headerDataType = headerDataType;
		this.bodyDataType = bodyDataType;
	}

	/**
	 * 접근자 (rootName)
	 * @return
	 */
	public String getRootName() {
		return rootName;
	}

	/**
	 * 접근자 (headerName)
	 * @return
	 */
	public String getHeaderName() {
		return headerName;
	}

	/**
	 * 접근자 (bodyName)
	 * @return
	 */
	public String getBodyName() {
		return bodyName;
	}

	/**
	 * 접근자 (rootXmlData)
	 * @return
	 */
	public WisXmlData getRoot(){
		return rootXmlData;
	}

	/**
	 * 설정자 (rootXmlData)
	 * @param xmlData
	 */
	private void setRoot(WisXmlData xmlData){
		rootXmlData = xmlData;
		// The root must have the header at child 0 and the body at child 1. A null or shorter
		// child list throws here.
		headerXmlData = xmlData.getChildren().get(0);
		bodyXmlData = xmlData.getChildren().get(1);
		rootName = rootXmlData.getElementName();
		headerName = headerXmlData.getElementName();
		bodyName = bodyXmlData.getElementName();
	}

	/**
	 * 접근자 (headerXmlData)
	 * @return
	 */
	public WisXmlData getHeader() {
		return headerXmlData;
	}

	/**
	 * 접근자 (bodyXmlData)
	 * @return
	 */
	public WisXmlData getBody() {
		return bodyXmlData;
	}

	/**
	 * [접근자 - 헤더 Data]
	 */
	public H getHeaderData(){
		WisModelData headerData = headerXmlData.getValues();
		// This checks the exact class, not instanceof, so a subclass of headerDataType is still
		// converted.
		if(headerData == null || headerData.getClass() == headerDataType){
			return (H)headerXmlData.getValues();
		}
		else{
			return WisUtils.CONVERTER.toWisModelData(headerData, this.headerDataType);
		}
	}
	
	/**
	 * [접근자 - 바디 Data(가장 첫번째 바디)]
	 */
	public D getBodyData(){
		
		D result = null;
		List<WisXmlData> children = bodyXmlData.getChildren();
		// Only the first body child is read. The result is null when the body has no children or
		// that child has no values.
		if(children != null && children.size() > 0){
			WisModelData bodyData = children.get(0).getValues();
			if(bodyData == null || bodyData.getClass() == this.bodyDataType){
				result = (D)bodyData;
			}
			else{
				result = WisUtils.CONVERTER.toWisModelData(bodyData, this.bodyDataType);
			}
		}
		return result;
	}

	/**
	 * [접근자 - 바디 데이터 리스트(body안의 데이터 전체)]
	 */
	public List<D> getBodyDataList(){
		List<D> result = new ArrayList<D>();

		List<WisXmlData> children = bodyXmlData.getChildren();
		if(children != null && children.size() > 0){
			for(WisXmlData xmlData : bodyXmlData.getChildren()){
				WisModelData bodyData = xmlData.getValues();
				// Children without values are skipped, so the list can be shorter than the body's
				// child count.
				if(bodyData != null){
					if(bodyData.getClass() != this.bodyDataType){
						result.add(WisUtils.CONVERTER.toWisModelData(bodyData, this.bodyDataType));
					}
					else{
						result.add((D)bodyData);
					}
				}
			}
		}
		return result;
	}

	/**
	 * [설정자 - 바디 데이터 추가]
	 * @param name
	 * @param data
	 */
	public void addBodyData(String name, D data){
		// The name becomes the element name of a new body child, added after the existing ones.
		WisXmlData xmlData = new WisXmlData(name);
		xmlData.setValues(data);
		bodyXmlData.addChild(xmlData);
	}

	/**
	 * String 변환
	 * @return
	 */
	public String toString(){
		/* 디버깅 */
		System.out.println(
			"root:" + getRootName() + ", " +
			"header:" + getHeaderName() + ", " +
			"body:" + getBodyName());
		// This also prints the three element names to System.out on every call.
		return rootXmlData.toString();
	}

}
