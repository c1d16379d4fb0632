// Local stand-in for Balloon's BalloonAnimation under a renamed name: the stand-in pops up without animation.
package app.balloon;

public enum PopupAnimation { FADE }
