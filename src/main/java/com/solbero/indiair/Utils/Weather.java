/*
 * Holds a text value with a map from weather number to integer lists; addException() fills it with
 * 1 to [1] and 2 to [4,5], matching the first val1 exception in ConstantValue.activity_value().
 */
package com.solbero.indiair.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Weather {

    String value;

    Map<Integer, ArrayList<Integer>> exception_value = new HashMap<>();

    private void addException() {
        ArrayList<Integer> exception1 = new ArrayList<>();
        exception1.add(1);
        exception_value.put(1, exception1);
        ArrayList<Integer> exception2 = new ArrayList<>();
        exception2.add(4);
        exception2.add(5);
        exception_value.put(2, exception2);
    }
}
