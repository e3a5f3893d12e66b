/*
 * Declares nothing beyond what Object provides, so instances carry no data.
 */
package com.bu54.net.vo;

public class EducationEx {

}
