/*
 * Stand-in for the HoloGraphLibrary: one bar of a BarGraph, with its colour, name, value, goal
 * and the value text shown above it.
 */
package com.echo.holographlibrary;

public class Bar {

    private int color;
    private String name = "";
    private float value;
    private float goalValue;
    private String valueString = "";
    private String valuePrefix = "";
    private String valueSuffix = "";

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(float goalValue) {
        this.goalValue = goalValue;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public void setValuePrefix(String valuePrefix) {
        this.valuePrefix = valuePrefix;
    }

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    /** Sets the value and its text: prefix + whole value + suffix. */
    void showValue(float value) {
        this.value = value;
        this.valueString = valuePrefix + Math.round(value) + valueSuffix;
    }
}
