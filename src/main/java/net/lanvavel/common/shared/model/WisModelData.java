/*
 * Adds typed getters, defaults for missing values, a per-object sequence id and text-backed Double
 * storage to the base property-map model. The typed getters read the inherited map directly: they
 * return a value that already has the requested type and otherwise parse its toString(). The flags
 * spaceWhenNull and zeroWhenNull start false, so a missing entry yields null unless a flag turns
 * it into "" or zero. Keys recorded by setDoubleValue are converted back to Double by the
 * overridden get.
 */
package net.lanvavel.common.shared.model;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 기본 모델을 상속받는 프로젝트용 모델 객체
 * </pre>
 */
@SuppressWarnings("serial")
public class WisModelData extends BaseModelData {
    /**
     * Shared by all instances. Each constructor takes its current value and then increments it, so
     * the first object gets id 0 and the next gets 1.
     */
    private static int COUNTER = 0;
    private Integer id;
    protected boolean spaceWhenNull;
    protected boolean zeroWhenNull;
    private Set<String> doubleKeySet;

    public WisModelData() {
        spaceWhenNull = false;
        zeroWhenNull = false;
        id = COUNTER++;
    }

    public WisModelData(Map<String, Object> map) {
        super(map);
        spaceWhenNull = false;
        zeroWhenNull = false;
        id = COUNTER++;
    }

    /**
     * this() draws a fresh id, so a copy never has the source's id. Only the property entries and
     * the doubleKeySet reference come from the source.
     */
    public WisModelData(WisModelData modelData) {
        this();
        setProperties(modelData);
    }

    public Integer getId() {
        return id;
    }

    public String getString(String property) {
        Object obj = map.get(property);
        String str = null;
        if (obj == null) {
            if (spaceWhenNull) {
                str = "";
            }
        } else {
            if (obj instanceof String) {
                str = (String) obj;
            } else {
                str = obj.toString();
            }
        }
        return str;
    }

    public Integer getInteger(String property) {
        Object obj = map.get(property);
        Integer value = null;
        if (obj == null) {
            if (zeroWhenNull) {
                value = Integer.valueOf(0);
            }
        } else {
            if (obj instanceof Integer) {
                value = (Integer) obj;
            } else {
                // Non-Integer values are parsed from their text: "42" gives 42, while "4.2" or ""
                // throw NumberFormatException.
                value = Integer.parseInt(obj.toString());
            }
        }
        return value;
    }

    public Long getLong(String property) {
        Object obj = map.get(property);
        Long value = null;
        if (obj == null) {
            if (zeroWhenNull) {
                value = Long.valueOf(0L);
            }
        } else {
            if (obj instanceof Long) {
                value = (Long) obj;
            } else {
                value = Long.parseLong(obj.toString());
            }
        }
        return value;
    }

    public Float getFloat(String property) {
        Object obj = map.get(property);
        Float value = null;
        if (obj == null) {
            if (zeroWhenNull) {
                value = Float.valueOf(0.0F);
            }
        } else {
            if (obj instanceof Float) {
                value = (Float) obj;
            } else {
                value = Float.parseFloat(obj.toString());
            }
        }
        return value;
    }

    public Double getDouble(String property) {
        Object obj = map.get(property);
        Double value = null;
        if (obj == null) {
            if (zeroWhenNull) {
                value = Double.valueOf(0.0D);
            }
        } else {
            if (obj instanceof Double) {
                value = (Double) obj;
            } else {
                value = Double.parseDouble(obj.toString());
            }
        }
        return value;
    }

    public void setSpaceWhenNull(boolean spaceWhenNull) {
        this.spaceWhenNull = spaceWhenNull;
    }

    public void setZeroWhenNull(boolean zeroWhenNull) {
        this.zeroWhenNull = zeroWhenNull;
    }

    @Override
    public String toString() {
        return getClass().getName() + ": " + getProperties();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X get(String property) {
        X val = super.get(property);
        // Only keys registered through setDoubleValue are converted. Any other key, or a null
        // value, is returned unchanged.
        if (this.doubleKeySet == null || !this.doubleKeySet.contains(property) || val == null) {
            return val;
        }
        return (X) Double.valueOf(Double.parseDouble(val.toString()));
    }

    /**
     * Stores the number as text, so 2.5 becomes "2.5". For that key, getString then returns "2.5",
     * while get and getDouble return Double 2.5.
     */
    public void setDoubleValue(String property, Double value) {
        if (this.doubleKeySet == null) {
            this.doubleKeySet = new HashSet<String>();
        }
        this.doubleKeySet.add(property);
        set(property, value == null ? null : value.toString());
    }

    /**
     * After the entries are copied, this object's doubleKeySet is replaced by the source's set
     * object itself. When that set is not null, a later setDoubleValue on either object registers
     * the key for both.
     */
    public void setProperties(WisModelData model) {
        setProperties(model.getProperties());
        this.doubleKeySet = model.doubleKeySet;
    }
}
