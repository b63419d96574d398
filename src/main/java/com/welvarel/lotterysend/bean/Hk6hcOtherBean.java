package com.welvarel.lotterysend.bean;

/**
 * A method of the hk6hc "other" tab with its odds: the same pair as the ssc one.
 */
public class Hk6hcOtherBean extends SscOtherBean {
}
