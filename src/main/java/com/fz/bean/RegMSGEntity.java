package com.fz.bean;

/**
 * 只返回 flag/msg 的接口结果，data 不读取
 */
public class RegMSGEntity {
}
