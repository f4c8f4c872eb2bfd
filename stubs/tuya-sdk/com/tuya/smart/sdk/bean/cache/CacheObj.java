package com.tuya.smart.sdk.bean.cache;

/** The Tuya SDK's cache entry (missing from the SDK): a key, its content and the time it expires. */
public class CacheObj<T> {
    public String key;
    public T content;
    public long maxAgeTimestamp;

    public static class Builder<T> {
        private final CacheObj<T> obj = new CacheObj<>();

        public Builder<T> withKey(String key) {
            obj.key = key;
            return this;
        }

        public Builder<T> withContent(T content) {
            obj.content = content;
            return this;
        }

        public Builder<T> withMaxAgeTimestamp(long maxAgeTimestamp) {
            obj.maxAgeTimestamp = maxAgeTimestamp;
            return this;
        }

        public CacheObj<T> build() {
            return obj;
        }
    }
}
