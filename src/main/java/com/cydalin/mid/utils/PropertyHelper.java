package com.cydalin.mid.utils;

import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the properties two classes share through the DiffInterface interfaces both implement.
 * Each accessor's Get and Set are interface methods, so one accessor reads and writes either
 * side: a reader copies from the second class into the first or back, as the caller invokes it.
 * The bulk lookups (findPropertyAll*) leave out properties with a DiffIgnore on either method and
 * are ordered by index; the lookups by name find every property with both methods.
 */
public class PropertyHelper {

    public final Map<String, Map<String, PropertyAccessor>> mCache = new ConcurrentHashMap<>();

    public PropertyAccessor findPropertyReader(Class<?> a, Class<?> b, String name) {
        return shared(a, b).get(name);
    }

    public PropertyAccessor findPropertyWriter(Class<?> a, Class<?> b, String name) {
        return shared(a, b).get(name);
    }

    public Map<String, PropertyAccessor> findPropertyAllReader(Class<?> a, Class<?> b) {
        return bulk(shared(a, b));
    }

    public Map<String, PropertyAccessor> findPropertyAllWriter(Class<?> a, Class<?> b) {
        return bulk(shared(a, b));
    }

    /**
     * The Get methods compared by the diff for one class: every Get of its DiffInterfaces that
     * has no DiffIgnore, keyed by property name.
     */
    public static Map<String, Method> comparedGetters(Class<?> clazz) {
        Map<String, Method> result = new LinkedHashMap<>();
        for (Class<?> itf : diffInterfaces(clazz)) {
            for (Method m : itf.getDeclaredMethods()) {
                DiffPropertyAccessor a = m.getAnnotation(DiffPropertyAccessor.class);
                if (a != null && a.type() == AccessorType.Get && !m.isAnnotationPresent(DiffIgnore.class)) {
                    result.put(a.name(), m);
                }
            }
        }
        return result;
    }

    private Map<String, PropertyAccessor> bulk(Map<String, PropertyAccessor> all) {
        List<PropertyAccessor> list = new ArrayList<>();
        for (PropertyAccessor accessor : all.values()) {
            if (!accessor.getReadMethod().isAnnotationPresent(DiffIgnore.class)
                    && !accessor.getWriteMethod().isAnnotationPresent(DiffIgnore.class)) {
                list.add(accessor);
            }
        }
        Collections.sort(list, (x, y) -> Integer.compare(x.getIndex(), y.getIndex()));
        Map<String, PropertyAccessor> result = new LinkedHashMap<>();
        for (PropertyAccessor accessor : list) {
            result.put(accessor.getPropertyName(), accessor);
        }
        return result;
    }

    private Map<String, PropertyAccessor> shared(Class<?> a, Class<?> b) {
        String key = a.getName() + "|" + b.getName();
        Map<String, PropertyAccessor> cached = mCache.get(key);
        if (cached != null) {
            return cached;
        }
        Set<Class<?>> common = diffInterfaces(a);
        common.retainAll(diffInterfaces(b));
        Map<String, Method> getters = new HashMap<>();
        Map<String, Method> setters = new HashMap<>();
        Map<String, Integer> indices = new HashMap<>();
        for (Class<?> itf : common) {
            for (Method m : itf.getDeclaredMethods()) {
                DiffPropertyAccessor an = m.getAnnotation(DiffPropertyAccessor.class);
                if (an == null) continue;
                (an.type() == AccessorType.Get ? getters : setters).put(an.name(), m);
                if (an.index() >= 0) indices.put(an.name(), an.index());
            }
        }
        Map<String, PropertyAccessor> result = new LinkedHashMap<>();
        for (Map.Entry<String, Method> e : getters.entrySet()) {
            Method setter = setters.get(e.getKey());
            if (setter != null) {
                Integer index = indices.get(e.getKey());
                result.put(e.getKey(), new PropertyAccessor(e.getKey(), e.getValue(), setter, index == null ? -1 : index));
            }
        }
        mCache.put(key, result);
        return result;
    }

    private static Set<Class<?>> diffInterfaces(Class<?> clazz) {
        Set<Class<?>> result = new LinkedHashSet<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            collect(c.getInterfaces(), result);
        }
        return result;
    }

    private static void collect(Class<?>[] interfaces, Set<Class<?>> result) {
        for (Class<?> itf : interfaces) {
            if (itf.isAnnotationPresent(DiffInterface.class)) {
                result.add(itf);
            }
            collect(itf.getInterfaces(), result);
        }
    }
}
