package com.mimedex.yst.widgets;

/**
 * CounterButton点击回调的返回值（调用方都返回null）。
 */
public class VerificationInfo {
}
