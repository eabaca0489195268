/*
 * Wraps an Android Message and its data Bundle so callers can put and read typed values by key.
 * One constructor adopts an incoming message and its existing bundle. The other creates a new
 * message with an empty bundle, which toMessage attaches before the message is handed on.
 */
package app.browse;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

public class MessageWrapper {
    private int what = -1;
    private Message message = null;
    private Bundle bundle = null;
    /**
     * A mutable box for one value of any type, stored in the bundle through putHolder.
     */
    public static class ValueHolder<T> {
        private T value;
        public void setValue (T value) { this.value = value;}
        public T getValue () { return value; }
        public ValueHolder (T value) { this.value = value; }
    };

    public MessageWrapper (Message message) {
        what = message.what;
        this.message = message;
        bundle = message.getData();
    }

    public MessageWrapper (int what) {
        this.what = what;
        message = new Message();
        message.what = what;
        bundle = new Bundle();
    }

    public int getWhat () {
        return what;
    }

    /**
     * For a wrapper built from an int, values are only attached to the message here, so toMessage
     * must run before that message is sent.
     */
    public Message toMessage () {
        message.setData(bundle);
        return message;
    }

    public void putBoolean (String key, boolean value) {
        bundle.putBoolean(key,value);
    }

    /**
     * Bundle getters return false, 0 or null for a missing key rather than throwing.
     */
    public boolean getBoolean (String key) {
        return bundle.getBoolean(key);
    }

    public void putShort (String key, short value) {
        bundle.putShort(key,value);
    }

    public short getShort (String key) {
        return bundle.getShort(key);
    }

    public void putInt (String key, int value) {
        bundle.putInt(key,value);
    }

    public int getInt (String key) {
        return bundle.getInt(key);
    }

    public void putLong (String key, long value) {
        bundle.putLong(key,value);
    }

    public long getLong (String key) {
        return bundle.getLong(key);
    }

    public void putString (String key, String value) {
        bundle.putString(key,value);
    }

    public String getString (String key) { return bundle.getString(key); }

    /**
     * Stores the holder as the single element of an inner list, itself the single element of the
     * list put under key; getHolder undoes this by taking element 0 at each level.
     */
    public void putHolder (String key, ValueHolder holder) {
        ArrayList outer = new ArrayList();
        ArrayList inner = new ArrayList();
        inner.add(holder);
        outer.add(inner);

        bundle.putParcelableArrayList(key, outer);
    }

    public ValueHolder getHolder (String key) {
        // A missing key makes getParcelableArrayList return null, so this line then throws
        // NullPointerException.
        return (ValueHolder) ((ArrayList) bundle.getParcelableArrayList(key).get(0)).get(0);
    }
}
