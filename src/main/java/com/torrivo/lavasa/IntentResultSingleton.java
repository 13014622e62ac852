/*
 * Holds a single value paired with a request code in one shared instance. setData replaces any
 * earlier pair, and destroy empties the instance and drops it, so the next getInstance creates a
 * new one.
 */
package com.torrivo.lavasa;

public class IntentResultSingleton<T> {

    private int mReqCode = 0;
    private T mData = null;

    private IntentResultSingleton() {
    }

    public void setData(int requestCode, T data) {
        this.mReqCode = requestCode;
        this.mData = data;
    }

    /**
     * A code that does not match yields null: after setData(15, x), getData(15) gives x but
     * getData(3) gives null.
     */
    public T getData(int requestCode) {
        return requestCode == mReqCode ? mData : null;
    }

    public void destroy() {
        this.mData = null;
        this.mReqCode = 0;
        // References obtained before destroy still point at the old, now emptied object.
        LazyHolder.destroy();
    }

    public static IntentResultSingleton<?> getInstance() {
        return LazyHolder.getInstance();
    }

    private static class LazyHolder {
        private static IntentResultSingleton<?> INSTANCE = new IntentResultSingleton<>();

        static void destroy() {
            IntentResultSingleton.LazyHolder.INSTANCE = null;
        }

        public static IntentResultSingleton<?> getInstance() {
            if (INSTANCE == null) {
                INSTANCE = new IntentResultSingleton<>();
            }
            return INSTANCE;
        }
    }

}
