/*
 * Empty class, with no fields or methods at all.
 */
package com.bu54.bean;

public class Subject {
}
