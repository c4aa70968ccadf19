package com.serotonin.m2m2.rt.dataImage;

/**
 * Stand-in for the host's SetPointSource: whoever asks for a value to be written to a point.
 */
public interface SetPointSource {
}
