/*
 * Empty class: it declares no fields or methods, so its instances carry no data.
 */
package com.bu54.net.vo;

public class ResourcesVO {
}
