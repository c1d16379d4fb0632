// Local stand-in for Balloon's ArrowOrientation (obfuscated name): the stand-in draws no arrow.
package com.skydoves.balloon;

public enum a_2 { TOP }
