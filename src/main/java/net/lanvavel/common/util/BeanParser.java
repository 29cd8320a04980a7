/*
 * Converts between a bean of type B and a map keyed by property name, using reflection on the
 * bean's public get and set methods. The getter, setter and name lists are built lazily on first
 * use and then cached, optionally limited to the property names passed to the constructor. toBean
 * reads each setter's value from the map and runs it through a DataParser chosen by the setter's
 * parameter type. toMap calls every getter. The setter list, the setter-name list and the
 * setter-parser list share one order, so index i refers to the same property in all three.
 */
package net.lanvavel.common.util;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanParser<B> {

	/**
	 * Turns a raw map value into the target type; name is the property being filled, which the
	 * built-in parsers ignore.
	 */
	public interface DataParser<T> {

		public T parse(String name, Object value);

	}

	/**
	 * Accepts a Date as is; otherwise picks a pattern by the text's length. Null or empty input
	 * yields null.
	 */
	public class DateParser implements DataParser<Date> {
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		private SimpleDateFormat minuteFormat = new SimpleDateFormat(
				"yyyyMMddHHmm");
		private SimpleDateFormat secondFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");

		@Override
		public Date parse(String name, Object value) {
			Date result = null;
			if (value != null) {
				if (value instanceof Date) {
					result = (Date) value;
				} else {
					String strValue = value.toString();
					if (strValue != null && !"".equals(strValue)) {
						try {
							// An 8-character string is read as yyyyMMdd, 12 adds hours and
							// minutes, and 14 adds seconds.
							switch (strValue.length()) {
							case 8:
								result = dateFormat.parse(strValue);
								break;
							case 12:
								result = minuteFormat.parse(strValue);
								break;
							case 14:
								result = secondFormat.parse(strValue);
								break;
							// Any other length falls back to the deprecated Date.parse string
							// format.
							default:
								result = new Date(
										Date.parse(value.toString()));
								break;
							}
						} catch (Exception e) {
							throw new RuntimeException("date format error:"
									+ strValue);
						}
					}
				}
			}
			return result;
		}
	}

	/**
	 * Same scheme as the other numeric parsers: a value already of the type passes through, null
	 * or empty text gives null, anything else is parsed from toString, and a NumberFormatException
	 * is not caught here.
	 */
	public class DoubleParser implements DataParser<Double> {
		@Override
		public Double parse(String name, Object value) {
			Double result = null;
			if (value != null) {
				if (value instanceof Double) {
					result = (Double) value;
				} else {
					String strValue = value.toString();
					if (strValue != null && !"".equals(strValue)) {
						result = Double.parseDouble(strValue);
					}
				}
			}
			return result;
		}
	}

	public class FloatParser implements DataParser<Float> {
		@Override
		public Float parse(String name, Object value) {
			Float result = null;
			if (value != null) {
				if (value instanceof Float) {
					result = (Float) value;
				} else {
					String strValue = value.toString();
					if (strValue != null && !"".equals(strValue)) {
						result = Float.parseFloat(strValue);
					}
				}
			}
			return result;
		}
	}

	public class IntegerParser implements DataParser<Integer> {
		@Override
		public Integer parse(String name, Object value) {
			Integer result = null;
			if (value != null) {
				if (value instanceof Integer) {
					result = (Integer) value;
				} else {
					String strValue = value.toString();
					if (strValue != null && !"".equals(strValue)) {
						result = Integer.parseInt(strValue);
					}
				}
			}
			return result;
		}
	}

	public class LongParser implements DataParser<Long> {
		@Override
		public Long parse(String name, Object value) {
			Long result = null;
			if (value != null) {
				if (value instanceof Long) {
					result = (Long) value;
				} else {
					String strValue = value.toString();
					if (strValue != null && !"".equals(strValue)) {
						result = Long.parseLong(strValue);
					}
				}
			}
			return result;
		}
	}

	/**
	 * Null stays null; any other object is turned into text with toString.
	 */
	public class StringParser implements DataParser<String> {
		@Override
		public String parse(String name, Object value) {
			String result = null;
			if (value != null) {
				result = value instanceof String ? (String) value : value
						.toString();
			}
			return result;
		}
	}

	private Class<B> beanType;

	/**
	 * Property names to keep; null or empty means every accessor is used.
	 */
	private String[] names;

	/**
	 * These caches are filled on first access and never rebuilt.
	 */
	private List<Method> getters;
	private List<Method> setters;
	private List<String> getterNames;
	private List<String> setterNames;
	/**
	 * Holds one parser per setter in getSetters order, or null where no parser matches the
	 * parameter type.
	 */
	private List<DataParser<?>> setterParsers;
	private Map<Class<?>, DataParser<?>> parserStore;

	public BeanParser(Class<B> beanType, String... names) {
		this.beanType = beanType;
		this.names = names;
	}

	// property name from an accessor name: "getUserId" -> "userId"
	protected String getName(Method method) {
		// Lowercases the fourth character and keeps the rest; callers only pass names longer than
		// three characters.
		return method.getName().substring(3, 4).toLowerCase()
				.concat(method.getName().substring(4));
	}

	/**
	 * Matches the derived property name exactly and returns null when no getter has it.
	 */
	public Method getGetter(String name) {
		for (Method method : getGetters()) {
			if (name.equals(getName(method))) {
				return method;
			}
		}
		return null;
	}

	public List<Method> getGetters() {
		if (getters == null) {
			getters = new ArrayList<Method>();
			for (Method method : beanType.getMethods()) {
				String methodName = method.getName();
				// Only no-argument get methods that return a value qualify; is-prefixed boolean
				// getters are not picked up.
				if (methodName.startsWith("get") && methodName.length() > 3
						&& method.getParameterTypes().length == 0
						&& !method.getReturnType().getName().equals("void")) {
					// Without a name filter, getClass is dropped so toMap does not emit a "class"
					// entry.
					if (names == null || names.length == 0) {
						if (methodName.equals("getClass"))
							continue;
						getters.add(method);
					} else {
						String getterName = getName(method);
						for (String name : names) {
							if (name.equals(getterName)) {
								getters.add(method);
								break;
							}
						}
					}
				}
			}

		}
		return getters;
	}

	public List<String> getGetterNames() {
		if (getterNames == null) {
			getterNames = new ArrayList<String>();
			for (Method method : getGetters()) {
				getterNames.add(getName(method));
			}
		}
		return getterNames;
	}

	/**
	 * Matches "set" plus name ignoring case, so "userid" also finds setUserId.
	 */
	public Method getSetter(String name) {
		for (Method method : getSetters()) {
			if (method.getName().equalsIgnoreCase("set" + name)) {
				return method;
			}
		}
		return null;
	}

	public List<Method> getSetters() {
		if (setters == null) {
			setters = new ArrayList<Method>();
			for (Method method : beanType.getMethods()) {
				String methodName = method.getName();
				// Any one-argument set method qualifies, whatever it returns.
				if (methodName.startsWith("set") && methodName.length() > 3
						&& method.getParameterTypes().length == 1) {
					if (names == null || names.length == 0) {
						setters.add(method);
					} else {
						String setterName = getName(method);
						for (String name : names) {
							if (name.equals(setterName)) {
								setters.add(method);
								break;
							}
						}
					}
				}
			}
		}
		return setters;
	}

	public List<String> getSetterNames() {
		if (setterNames == null) {
			setterNames = new ArrayList<String>();
			for (Method method : getSetters()) {
				setterNames.add(getName(method));
			}
		}
		return setterNames;
	}

	/**
	 * Parsers are looked up by exact parameter class, so a primitive parameter such as int finds
	 * no parser and gets null. The list is cached, so parsers must be added before the first
	 * toBean call.
	 */
	private List<DataParser<?>> getSetterDataParsers() {
		if (setterParsers == null) {
			setterParsers = new ArrayList<DataParser<?>>();
			for (Method setter : getSetters()) {
				setterParsers.add(getDataParsers().get(
						setter.getParameterTypes()[0]));
			}
		}
		return setterParsers;
	}

	/**
	 * Six defaults keyed by String, the four numeric wrapper classes and Date.
	 */
	public Map<Class<?>, DataParser<?>> getDataParsers() {
		if (parserStore == null) {
			parserStore = new HashMap<Class<?>, BeanParser.DataParser<?>>();
			parserStore.put(String.class, new StringParser());
			parserStore.put(Integer.class, new IntegerParser());
			parserStore.put(Long.class, new LongParser());
			parserStore.put(Float.class, new FloatParser());
			parserStore.put(Double.class, new DoubleParser());
			parserStore.put(Date.class, new DateParser());
		}
		return parserStore;
	}

	/**
	 * Replaces the whole map; passing null makes the next getDataParsers call rebuild the
	 * defaults.
	 */
	public void setDataParsers(Map<Class<?>, DataParser<?>> parsers) {
		this.parserStore = parsers;
	}

	public void addDataParser(Class<?> type, DataParser<?> parser) {
		getDataParsers().put(type, parser);
	}

	/**
	 * Needs a public no-argument constructor on B. Setters are walked by index so the name, method
	 * and parser come from the same position.
	 */
	public B toBean(Map<String, ?> source) {
		try {
			B bean = beanType.newInstance();
			for (int i = 0; i < getSetterNames().size(); i++) {
				String name = getSetterNames().get(i);
				// A key missing from source passes null to the setter; a primitive setter is then
				// skipped and keeps its default.
				Object value = source.get(name);
				Method setter = getSetters().get(i);
				DataParser<?> dataParser = getSetterDataParsers().get(i);
				// With no parser the raw map value goes straight to the setter.
				Object parsed = dataParser == null ? value : dataParser.parse(name, value);
				if (parsed == null && setter.getParameterTypes()[0].isPrimitive()) continue;
				setter.invoke(bean, parsed);
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("fail setter.invoke");
		}
	}

	/**
	 * Each getter's property name becomes a key holding the getter's unconverted return value.
	 */
	public Map<String, Object> toMap(B bean) {
		try {
			Map<String, Object> result = new HashMap<String, Object>();
			for (Method getter : getGetters()) {
				String key = getName(getter);
				Object value = getter.invoke(bean);
				result.put(key, value);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("fail getter.invoke");
		}
	}
}
