/*
 * Wraps a possibly null value so callers can chain map, ifPresent and ifNotPresent without null
 * checks. map skips its function when the value is null, and both if methods return this for
 * further chaining.
 */
package com.obvavo.core.tool;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * 可链式调用的空值安全包装。
 */
public final class ObjEmptySafety<T> {

    private final T mValue;

    private ObjEmptySafety(T value) {
        mValue = value;
    }

    public static <T> ObjEmptySafety<T> ofNullable(T value) {
        return new ObjEmptySafety<>(value);
    }

    public <R> ObjEmptySafety<R> map(Function<? super T, ? extends R> mapper) {
        // A mapper that returns null also yields an empty wrapper.
        return new ObjEmptySafety<>(mValue == null ? null : mapper.apply(mValue));
    }

    public ObjEmptySafety<T> ifPresent(Consumer<? super T> consumer) {
        if (mValue != null) {
            consumer.accept(mValue);
        }
        return this;
    }

    public ObjEmptySafety<T> ifNotPresent(Runnable runnable) {
        if (mValue == null) {
            runnable.run();
        }
        return this;
    }
}
