/*
 * A mutable box holding one Object. The no-argument constructor leaves it null until setValue is
 * called.
 */
package com.cyvidex.messenger.utils;

public class ValueHolder {
    private Object value;

    public ValueHolder() {}

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
