// Local stand-in for the smarteist slider's SliderAnimations: page transforms (the stand-in pages plainly).
package com.smarteist.autoimageslider;

public enum SliderAnimations { SIMPLETRANSFORMATION }
