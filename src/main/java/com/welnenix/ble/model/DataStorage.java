/*
 * Generic storage contract: add at the end or at a position, look up by index or by a named
 * field's value, remove, and size and containment queries.
 */
package com.welnenix.ble.model;

import java.util.List;

public interface DataStorage<E> {
    void add(E data);
    void add(E data, int position);
    void add(List<E> newData);
    E get(String fieldName, Object value);
    E get(int position);
    List<E> get();
    void remove(E data);
    void remove(int index);
    void clear();
    int size();
    boolean contains(E channel);
    boolean contains(String fieldName, Object value);
    boolean isEmpty();
}
