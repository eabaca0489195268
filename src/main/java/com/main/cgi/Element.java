/*
 * One named entry of a listing, with an optional value and a list of key-value pairs;
 * CgiResponse.dirs holds lists of these.
 */
package com.main.cgi;

import java.util.ArrayList;

public class Element {

    public String name = null;
    public String value = null;

    public ArrayList<KeyValue> pairs = new ArrayList<KeyValue>();


    public Element() {
    }


    public Element(String name, String value, ArrayList<KeyValue> pairs) {
        this.name = name;
        this.value = value;
        this.pairs = pairs;
    }

}
