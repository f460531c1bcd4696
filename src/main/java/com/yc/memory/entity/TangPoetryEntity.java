/*
 * Serializable holder for three public strings: name, title and value.
 */
package com.yc.memory.entity;

import java.io.Serializable;

public class TangPoetryEntity implements Serializable {
    public String name;
    public String title;
    public String value;
}
