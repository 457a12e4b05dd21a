package com.lorviLor.sdk.bean;

/**
 * Ad command (type 13).
 */
public class SDKAdBean extends SDKBean {
}
