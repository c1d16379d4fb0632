// Local stand-in for Balloon's ArrowOrientation: the stand-in draws no arrow.
package com.skydoves.balloon;

public enum ArrowOrientation { TOP }
