/*
 * Two bitrate mode constants, CBR and VBR, with no fields or methods.
 */
package app.audio;

public enum BitrateMode {
    CBR,
    VBR
}
