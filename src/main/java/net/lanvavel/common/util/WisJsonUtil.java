package net.lanvavel.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ezmorph.bean.MorphDynaBean;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.lanvavel.common.shared.model.WisModelData;

import org.apache.commons.beanutils.DynaProperty;

/**
 * JSONObject/JSONArray conversion<br/>
 * <li>toJSONObject(Map<?, ?> map) - Map<String, Object> => JSONObject
 * <li>toJSONObject(WisModelData data) - WisModelData => JSONObject
 * <li>toJsonString(Map<?, ?> map) - Map<String, Object> => jsonString
 * <li>toJsonString(List<M> list) - List<WisModelData> => jsonString
 * <br/>
 * <li>toMap(String jsonString) - jsonString => Map<String, Object>
 * <li>toMap(String jsonString, Class<M> clazz) - jsonString => Map of the given class
 * <br/>
 * <li>toMap(MorphDynaBean morphBean) - MorphDynaBean => Map<String, Object>
 * <li>toBean(MorphDynaBean morphBean, Class<D> clazz) - MorphDynaBean => WisModelData
 * <li>toBean(String jsonString, Class<D> clazz) - jsonString => WisModelData
 * <li>toBeanList(String jsonArrayString, Class<M> clazz) - jsonArrayString => List<WisModelData>
 * <li>toMapList(String jsonArrayString, Class<M> clazz) - jsonArrayString => List<Map>
 * <li>toStringList(String jsonArrayString) - jsonArrayString => List<String>
 * <br/>
 * <li>toDecodedMap(String jsonString) - jsonString => Map<String, Object> with decoded values
 * <li>decodeJsonValue(String jsonValue) - decodes a single type-prefixed json value
 */
public class WisJsonUtil {

	private static WisJsonUtil instance;

	/**
	 * Created on first call without locking; the class has no state, so any instance serves the
	 * same.
	 */
	public static WisJsonUtil get() {
		if(instance == null) {
			instance = new WisJsonUtil();
		}
		return instance;
	}

	/**
	 * Is not allowed a public constructor!!!
	 */
	private WisJsonUtil() {
	}

	/**
	 * Map => JSONObject
	 */
	public JSONObject toJSONObject(Map<?, ?> map) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.putAll(map);

		return jsonObj;
	}

	/**
	 * WisModelData => JSONObject<br/>
	 * Nested WisModelData values (also inside lists) are converted as well.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public JSONObject toJSONObject(WisModelData data) {
		Map<String, Object> map = data.getProperties();

		Iterator<String> i = map.keySet().iterator();
		while(i.hasNext()) {
			String key = i.next();
			Object val = map.get(key);

			if(val instanceof WisModelData) {
				// Putting to a key already in the map adds no entry, so the key iterator stays
				// valid.
				map.put(key, toJSONObject((WisModelData) val));
			} else if(val instanceof List) {
				List list = (List) val;
				// Only WisModelData elements are replaced, in place in the same list; other
				// elements, and lists nested inside lists, are left as they are.
				for (int j = 0; j < list.size(); j++) {
					if(list.get(j) instanceof WisModelData) {
						list.set(j, toJSONObject((WisModelData) list.get(j)));
					}
				}
			}
		}

		// By now the nested values are JSONObjects, so putAll copies one converted tree.
		return toJSONObject(map);
	}

	/**
	 * Map => jsonString
	 */
	public String toJsonString(Map<?, ?> map) {
		return toJSONObject(map).toString();
	}

	/**
	 * List => jsonString
	 */
	public <M extends WisModelData> String toJsonString(List<M> list) {
		JSONArray jsonArray = new JSONArray();
		for (M m : list) {
			// Each element goes through toJSONObject(WisModelData), so nested models are converted
			// too.
			jsonArray.add(toJSONObject(m));
		}

		return jsonArray.toString();
	}

	/**
	 * jsonString => Map<br/>
	 * <li> uses JSONObject.toBean
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> toMap(String jsonString) {
		return toMap(jsonString, HashMap.class);
	}

	/**
	 * jsonString => Map<br/>
	 * <li> uses JSONObject.toBean
	 */
	@SuppressWarnings("unchecked")
	public <M extends Map<?, ?>> M toMap(String jsonString, Class<M> clazz) {
		// Nested JSON objects come back as MorphDynaBean, not Map; pass them to
		// toMap(MorphDynaBean) to get plain maps.
		return (M) JSONObject.toBean(JSONObject.fromObject(jsonString), clazz);
	}

	/**
	 * MorphDynaBean created during JSON conversion => Map<String, Object>
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, Object> toMap(MorphDynaBean morphBean) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Keys are the bean's dynamic property names, one per field of the source JSON object.
		DynaProperty[] props = morphBean.getDynaClass().getDynaProperties();
		for (int i = 0; i < props.length; i++) {
			String key = props[i].getName();

			Object val = morphBean.get(key);
			if(val instanceof MorphDynaBean) {
				// Recurses, so beans at any depth become HashMaps.
				val = toMap((MorphDynaBean) val);
			} else if(val instanceof List) {
				List list = (List) val;
				for (int j = 0; j < list.size(); j++) {
					if(list.get(j) instanceof MorphDynaBean) {
						list.set(j, toMap((MorphDynaBean) list.get(j)));
					}
				}
			}

			map.put(key, val);
		}

		return map;
	}

	/**
	 * MorphDynaBean created during JSON conversion => WisModelData
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <D extends WisModelData> D toBean(MorphDynaBean morphBean, Class<D> clazz) {
		D result;
		try {
			// clazz needs an accessible no-argument constructor; otherwise the catch below logs it
			// and null is returned.
			result = clazz.newInstance();

			Map<String, Object> map = new HashMap<String, Object>();
			DynaProperty[] props = morphBean.getDynaClass().getDynaProperties();
			for (int i = 0; i < props.length; i++) {
				String key = props[i].getName();

				Object val = morphBean.get(key);
				if(val instanceof MorphDynaBean) {
					// Nested objects always become the base WisModelData, whatever clazz is.
					val = toBean((MorphDynaBean) val, WisModelData.class);
				} else if(val instanceof List) {
					List list = (List) val;
					for (int j = 0; j < list.size(); j++) {
						if(list.get(j) instanceof MorphDynaBean) {
							list.set(j, toBean((MorphDynaBean) list.get(j), WisModelData.class));
						}
					}
				}

				map.put(key, val);
			}
			result.setProperties(map);

		} catch (Exception e) {
			WisUtils.UTIL.println("JSONUtil.toBeen", "MorphDayaBean:" + morphBean, e);
			result = null;
		}

		return result;
	}

	/**
	 * jsonString => WisModelData<br/>
	 * <li> nested objects arrive as MorphDynaBean and are converted to WisModelData
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <D extends WisModelData> D toBean(String jsonString, Class<D> clazz) {
		D result;
		try {
			result = clazz.newInstance();

			// A string that is not a JSON object fails here, and null is returned.
			Map<String, Object> map = toMap(jsonString);
			Iterator<String> i = map.keySet().iterator();
			while(i.hasNext()) {
				String key = i.next();
				Object val = map.get(key);

				if(val instanceof MorphDynaBean) {
					map.put(key, toBean((MorphDynaBean) val, WisModelData.class));
				} else if(val instanceof List) {
					List list = (List) val;
					for (int j = 0; j < list.size(); j++) {
						if(list.get(j) instanceof MorphDynaBean) {
							list.set(j, toBean((MorphDynaBean) list.get(j), WisModelData.class));
						}
					}
				}
			}
			result.setProperties(map);

		} catch (Exception e) {
			WisUtils.UTIL.println("JSONUtil.toBeen", "jsonString:" + jsonString, e);
			result = null;
		}

		return result;
	}

	/**
	 * JsonArrayString(JSONArray) => List<WisModelData><br/>
	 * <li> converts directly from the JsonArray string
	 */
	public <M extends WisModelData> List<M> toBeanList(String jsonArrayString, Class<M> clazz) {
		List<M> result = new ArrayList<M>();

		// The cast throws if the text is not a JSON array, and getJSONObject throws if an element
		// is not an object; neither is caught here. Elements whose conversion fails are added as
		// null.
		JSONArray jsonArray = (JSONArray) JSONSerializer.toJSON(jsonArrayString);
		for (int i = 0; i < jsonArray.size(); i++) {
			result.add(toBean(jsonArray.getJSONObject(i).toString(), clazz));
		}

		return result;
	}

	/**
	 * JsonArrayString => List<Map><br/>
	 * <li> converts directly from the JsonArray string
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <M extends Map> List<M> toMapList(String jsonArrayString, Class<M> clazz) {
		List<M> result = new ArrayList<M>();

		JSONArray jsonArray = (JSONArray) JSONSerializer.toJSON(jsonArrayString);
		for (int i = 0; i < jsonArray.size(); i++) {
			result.add(toMap(jsonArray.getJSONObject(i).toString(), clazz));
		}

		return result;
	}

	/**
	 * JsonArrayString => List<String><br/>
	 * <li> converts directly from the JsonArray string
	 */
	public List<String> toStringList(String jsonArrayString) {
		List<String> result = new ArrayList<String>();

		JSONArray jsonArray = (JSONArray) JSONSerializer.toJSON(jsonArrayString);
		for (int i = 0; i < jsonArray.size(); i++) {
			// Non-string elements are added in their string form.
			result.add(jsonArray.getString(i));
		}

		return result;
	}

	/**
	 * JsonObjectString => Map<String, Object><br/>
	 * 
	 * <li> each value is decoded with decodeJsonValue
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> toDecodedMap(String jsonString) {
		
		JSONObject jsonObject = JSONObject.fromObject(jsonString);
		Map<String, Object> map = (Map<String, Object>)JSONObject.toBean(jsonObject, Map.class);
		
		// Every value must be a JSON string: a number, boolean or nested object makes the String
		// cast throw, and it is not caught.
		for (String key : map.keySet()) {
			Object value = decodeJsonValue((String)map.get(key));
			// Replaces the value of an existing key, so the key iteration is not disturbed.
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * Decodes a single json value string.<br/>
	 * The first two characters are the type prefix:
	 * <li> "d:" - Date (milliseconds)
	 * <li> "i:" - Integer
	 * <li> "f:" - Float
	 * <li> otherwise the value after the prefix is returned as String<br/>
	 * Returns null for null or values shorter than 3 characters, or on failure.
	 */
	@SuppressWarnings("deprecation")
    public Object decodeJsonValue(String jsonValue) {

		try {
			// At least one character must follow the two-character prefix, so "i:" alone gives
			// null.
			if(jsonValue == null || jsonValue.length() < 3) {
				return null;

			} 
			// Examples: "i:42" gives 42, "i:0x1F" gives 31, "d:1000" gives the Date one second
			// after the epoch, "f:1.5" gives 1.5f, "s:abc" gives "abc".
			String type = jsonValue.substring(0, 2); 
			String value = jsonValue.substring(2);
			
			// Date
			if(type.equals("d:")) {
				long time = Long.parseLong(value);
				return new Date(time);

			// Integer
			} else if(type.equals("i:")) {
				return Integer.decode(value);

			// Float
			} else if(type.equals("f:")) {
				return new Float(value);

			// Default
			} else {
				return value;
			}

		} catch (Exception e) {
			// Unparsable text after a known prefix ends here and yields null.
			WisUtils.UTIL.println("JSONUtil.decodeJsonValue", "\ubcc0\ud658\uc2e4\ud328", "jsonValue: " + jsonValue, e);
			return null;
		}
	}
	
}
