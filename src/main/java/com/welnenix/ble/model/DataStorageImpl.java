/*
 * Keeps an ordered list of elements of type E behind the DataStorage interface. The single-item
 * add methods skip any element already present by equals. Lookup by field name reads each
 * element's public fields by reflection, so E must expose the named field publicly for the
 * field-based contains and get to work. Subclasses share the list through the protected data
 * field.
 */
package com.welnenix.ble.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class DataStorageImpl<E> implements DataStorage<E> {

    /**
     * Live backing list: get() hands this same instance to callers, so changes they make show up
     * here.
     */
    protected List<E> data;

    public DataStorageImpl() {
        data = new ArrayList<>();
    }

    @Override
    public void add(E e) {
        if (!contains(e)) {
            data.add(e);
        }
    }

    /**
     * The position must lie within 0..size or List.add throws, but that check is only reached when
     * e is not already stored.
     */
    @Override
    public void add(E e, int position) {
        if (!contains(e)) {
            data.add(position, e);
        }
    }

    /**
     * Appends every item as given, with none of the duplicate check the single-item add methods
     * make.
     */
    @Override
    public void add(List<E> items) {
        data.addAll(items);
    }

    @Override
    public boolean contains(E e) {
        return data.contains(e);
    }

    /**
     * Stops at the first element whose public field equals value. Any reflection failure, such as
     * an unknown or non-public field, becomes an IllegalArgumentException. On an empty list it
     * returns false without ever checking the field name.
     */
    @Override
    public boolean contains(String field, Object value) {
        for (E e : data) {
            try {
                Field f = e.getClass().getField(field);
                Object obj = f.get(e);
                if (Objects.equals(obj, value)) {
                    return true;
                }
            } catch (Exception ex) {
                throw new IllegalArgumentException(ex);
            }
        }

        return false;
    }

    @Override
    public E get(String field, Object value) {
        for (E e : data) {
            try {
                Field f = e.getClass().getField(field);
                Object obj = f.get(e);
                if (Objects.equals(obj, value)) {
                    return e;
                }
            } catch (Exception ex) {
                throw new IllegalArgumentException(ex);
            }
        }

        return null;
    }

    @Override
    public List<E> get() {
        return data;
    }

    @Override
    public E get(int position) {
        return data.get(position);
    }

    /**
     * Out-of-range indexes, negatives included, are ignored instead of throwing.
     */
    @Override
    public void remove(int index) {
        if (index >= 0 && index < data.size()) {
            data.remove(index);
        }
    }

    @Override
    public void remove(E e) {
        data.remove(e);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public void clear() {
        this.data.clear();
    }
}
