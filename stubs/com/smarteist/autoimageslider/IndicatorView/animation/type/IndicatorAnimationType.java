// Local stand-in for the smarteist slider's IndicatorAnimationType: indicator animations (the stand-in draws no indicator).
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { SCALE }
