// Local stand-in for Balloon's BalloonAnimation: the stand-in pops up without animation.
package com.skydoves.balloon;

public enum BalloonAnimation { FADE }
